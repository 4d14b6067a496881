package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class YouTrackNotificationRule(
    val branches: List<String>,
    val youTrackProjects: List<YouTrackProjectSettings>,
) {
    /**
     * Derived from branches on construction, so excluded from serialization and rebuilt after
     * decoding.
     */
    @Transient
    private val branchPatterns = compileBranchPatterns(branches)

    init {
        require(youTrackProjects.isNotEmpty()) { "YouTrack projects must not be empty" }
    }

    fun matchesRefOrBranch(refOrBranch: String): Boolean {
        return branchPatterns.any { it.matchesRefOrBranch(refOrBranch) }
    }
}
