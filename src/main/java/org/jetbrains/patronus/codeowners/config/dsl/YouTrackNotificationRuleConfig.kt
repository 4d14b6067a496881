/*
 * Holds one YouTrack notification rule: its branches, the projects to notify and an enabled flag,
 * all filled by the init lambda. Validation requires at least one branch, no repeated branch and
 * at least one project.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class YouTrackNotificationRuleConfig(
    val branches: List<BranchReference> = emptyList(),
    init: YouTrackNotificationRuleConfig.() -> Unit = {}
) : OwnershipConfigurationDsl {
    val projects = mutableListOf<YouTrackProjectConfig>()
    var enabled: Boolean = true

    init {
        init(this)
    }

    // Each project is checked as it is added, so an incomplete one fails here; a repeated project
    // is still appended.
    fun project(config: YouTrackProjectConfig) {
        config.validate()
        projects.add(config)
    }

    fun project(init: YouTrackProjectConfig.() -> Unit) {
        project(YouTrackProjectConfig(init))
    }

    override fun validate() {
        check(branches.isNotEmpty()) {
            "YouTrack notification rule must have branches"
        }
        // distinct keeps first occurrences in order, so [a, b, a] becomes [a, b] and the check
        // fails.
        check(branches.distinct() == branches) {
            "YouTrack notification rule has duplicated branches"
        }
        check(projects.isNotEmpty()) {
            "YouTrack notification rule must have projects"
        }
        projects.forEach {
            it.validate()
        }
    }
}
