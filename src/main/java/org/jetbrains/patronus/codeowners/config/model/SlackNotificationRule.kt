/*
 * Describes a Slack notification rule for a set of branches; its branch strings are compiled once
 * on construction and then checked against a ref or branch name.
 */
package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SlackNotificationRule(
    val branches: List<String>,
    val perOwner: List<OwnerSlackNotification> = emptyList(),
    val perChanges: List<ChangesSlackNotification> = emptyList(),
    val enabled: Boolean = true,
) {
    /**
     * Compiled during construction, so an empty or blank branch list makes creating or
     * deserializing the rule throw.
     */
    @Transient
    private val branchPatterns: List<BranchPattern> = branches.compileBranchPatterns()

    fun matchesRefOrBranch(refOrBranch: String): Boolean {
        return enabled && branchPatterns.matchesRefOrBranch(refOrBranch)
    }
}
