/*
 * Subsystems a robot problem can come from; the nested Serializer hands UNKNOWN to
 * SafeEnumSerializer as the fallback constant.
 */
package org.jetbrains.patronus.api.dto.robot

import org.jetbrains.patronus.api.dto.SafeEnumSerializer

enum class RobotProblemSubsystemDto {
    VCS_INIT,
    TEAMCITY_CHECKS,
    VCS_PUSH,
    INTERNAL_ERROR,
    DEPENDENCY_ATTEMPT_LIMITER,
    MASSIVE_TEST_FAILURE_DETECTOR,
    MASSIVE_BUILD_FAILURE_DETECTOR,
    MERGE_COMMITS_CHECK,
    COMMIT_MESSAGE_FORMAT_CHECK,
    TARGET_BRANCH_COMPARATOR,
    ULTIMATE_REVIEW_APPROVAL_CHECK,
    OWNERSHIP_REVIEW_APPROVAL_CHECK,
    OWNERSHIP_REVIEW_CONFIGURATION_CHECK,
    GIT_EMAIL_VALIDATION,
    YOUTRACK_COMMAND_EXECUTOR,
    YOUTRACK_FIELD_VALIDATION_CHECK,

    /**
     * Though deprecated, the constant is still referenced by the Serializer below, so removing it
     * would stop that object compiling.
     */
    @Deprecated(message = "Used only for backward compatibility to replace subsystem: unknown")
    UNKNOWN;

    companion object {
        /**
         * Unlike the severity enum, no acceptedEntries list exists here, so entries still includes
         * UNKNOWN.
         */
        object Serializer : SafeEnumSerializer<RobotProblemSubsystemDto>(RobotProblemSubsystemDto::class.java, UNKNOWN)
    }
}
