/*
 * Serializable branch protection settings whose optional sections default to empty or null;
 * construction fails unless the version's major part is 1.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
public data class BranchProtectionSettings(
    val version: String,
    val checks: List<TeamCityCheckSettings> = emptyList(),
    val mergeCommitPolicy: MergeCommitPolicy = MergeCommitPolicy(),
    val dotnetProofread: DotnetProofread? = null,
    val youTrackIntegration: YouTrackIntegration? = null,
    val commitMessageFormat: CommitMessageFormat? = null
) {
    init {
        // For example, "1.0" gives "1" and passes, while "2.0" gives "2" and require throws
        // IllegalArgumentException.
        val majorVersion = version.split(".").firstOrNull()
        require(majorVersion == "1") {
            "Invalid major version, expected=1 actual=$majorVersion"
        }
    }

    companion object {
        public const val CURRENT_VERSION: String = "1.0"
    }
}
