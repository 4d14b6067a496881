/*
 * Holds a serializable repository configuration and rejects at construction any version whose
 * major part is not 1.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class InRepositoryConfiguration(
    val version: String,
    val checks: List<TeamCityCheckSettings> = emptyList(),
    val mergeCommitPolicy: MergeCommitPolicy = MergeCommitPolicy(),
    val dotnetProofread: DotnetProofread? = null,
    val youTrackIntegration: YouTrackIntegration? = null,
) {
    init {
        // "1.0" gives "1" and passes, "2.1" gives "2" and fails, and a version without dots is
        // compared whole.
        val majorVersion = version.split(".").firstOrNull()
        require(majorVersion == "1") { "Invalid major version, expected=1 actual=$majorVersion" }
    }

    companion object {
        const val CURRENT_VERSION = "1.0"
    }
}
