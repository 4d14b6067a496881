/*
 * Collects check settings for one group, tagging each with the group id and a fallback flag, then
 * validates the whole set when build is called. Only checks added through check are tested for
 * duplicate names.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckGroupSetting
import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckSettings

@InRepositoryConfigurationDsl
open class TeamCityChecksGroupBuilder(val id: String) {
    private val checks = mutableListOf<TeamCityCheckSettings>()

    fun fallbackCheck(init: TeamCityCheckSettingsBuilder.() -> Unit) {
        val builder = TeamCityCheckSettingsBuilder().apply(init)
        // This is assigned after init runs, so it overrides any group the caller set inside the
        // block.
        builder.group = TeamCityCheckGroupSetting(id, isFallback = true)
        checks.add(builder.build())
    }

    fun check(init: TeamCityCheckSettingsBuilder.() -> Unit) {
        val builder = TeamCityCheckSettingsBuilder().apply(init)
        builder.group = TeamCityCheckGroupSetting(id, isFallback = false)
        val newCheck = builder.build()

        // Unnamed checks never clash, but a named check clashes with any earlier check, including
        // the fallback.
        if (checks.any { (newCheck.name != null) && (it.name == newCheck.name) }) {
            error("Duplicate name: ${newCheck.name}")
        }

        checks.add(newCheck)
    }

    fun build(): List<TeamCityCheckSettings> {
        val fallbackCount = checks.count { (it.group?.isFallback == true) }
        check(fallbackCount == 1) { "Exactly one fallback check is required" }
        check(checks.any { it.group?.isFallback == false }) { "Checks group must have at least one non-fallback check" }
        return checks
    }
}
