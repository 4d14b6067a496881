package org.jetbrains.patronus.client.model

/**
 * Outcome of a build. SYNTHETIC_SUCCESS counts as success even when the build failed.
 */
public enum class TeamCityBuildStatus {
    CANCELED,
    FAILURE,
    SUCCESS,

    /**
     * Status used when the build should be processed as a success even though it failed.
     */
    SYNTHETIC_SUCCESS,
}
