/*
 * Collects TeamCity check settings, added singly or through groups with unique ids, into the list
 * that build returns. Each check is built first, then validated against the checks collected so
 * far before it is appended.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.TeamCityCheckSettings

@InRepositoryConfigurationDsl
class TeamCityChecksBuilder {
    private val checks = mutableListOf<TeamCityCheckSettings>()
    private val groupIds = mutableSetOf<String>()

    /**
     * Add check to the list.
     */
    fun check(init: TeamCityCheckSettingsBuilder.() -> Unit) {
        val newCheck = TeamCityCheckSettingsBuilder().apply(init).build()
        checkNoDuplicates(newCheck)
        checks += newCheck
    }

    /**
     * Add a group of checks with the given [id].
     * Group ids must be unique.
     */
    fun group(id: String, init: TeamCityChecksGroupBuilder.() -> Unit) {
        // add returns false for an id already seen, so a repeated group id makes check throw.
        check(groupIds.add(id)) { "Duplicated checks group id: $id" }

        val checksInGroup = TeamCityChecksGroupBuilder(id).apply(init).build()
        for (newCheck in checksInGroup) {
            checkNoDuplicates(newCheck)
            checks += newCheck
        }
    }

    fun build(): List<TeamCityCheckSettings> = checks

    private fun checkNoDuplicates(newCheck: TeamCityCheckSettings) {
        val newGroup = newCheck.group
        // Checks in the new check's own group are skipped, so a configurationId may repeat inside
        // one group but not across groups or with ungrouped checks: with X in group "a", adding X
        // to "a" passes, but adding X ungrouped fails.
        val groupedOtherIds = checks
                .filter { it.group != null }
                .filter { newGroup == null || newGroup.id != it.group?.id }
                .map { it.configurationId }
                .toSet()
        val ungroupedIds = checks.filter { it.group == null }.map { it.configurationId }
        val existingIds = groupedOtherIds + ungroupedIds
        check(newCheck.configurationId !in existingIds) { "Duplicate configurationId: ${newCheck.configurationId}" }

        // Null names never count as duplicates.
        val nameDuplicates = checks.any { it.name == newCheck.name && it.name != null }
        check(!nameDuplicates) { "Duplicate name: ${newCheck.name}" }
    }
}
