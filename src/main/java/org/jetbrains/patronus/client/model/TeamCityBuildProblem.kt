/*
 * Describes one problem reported for a build, including whether it is ignored.
 */
package org.jetbrains.patronus.client.model

public data class TeamCityBuildProblem(
    public val details: String,
    public val type: String,
    public val isIgnoredProblem: Boolean,
    public val ignoreReason: String?,
    public val problemId: String,
)
