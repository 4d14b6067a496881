/*
 * Lists the subsystems a check problem is attributed to, plus UNKNOWN.
 */
package org.jetbrains.patronus.client.model

enum class CheckProblemSubsystem {
    MASSIVE_TEST_FAILURE_DETECTOR,
    MASSIVE_BUILD_FAILURE_DETECTOR,
    UNKNOWN
}
