package org.jetbrains.patronus.client.model

/**
 * Describes when the branch must be deleted after merging.
 */
public enum class SourceBranchDeletePolicy {
    /**
     * Never delete the branch.
     */
    NEVER,

    /**
     * Delete the branch only if the last build succeeded, otherwise do not delete the branch.
     */
    ON_SUCCESS_ONLY,

    /**
     * Always delete the branch regardless of the build result.
     */
    ALWAYS,
}
