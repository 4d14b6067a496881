/*
 * Collects standalone TeamCity checks and named check groups through a builder lambda run at
 * construction, then checks the combined set in validate. Every check and checksGroup overload
 * funnels into the two adding methods, which append to private mutable lists exposed as read-only
 * views; merge appends another config's entries the same way. validate must run after all building
 * and merging, since it inspects the final lists and throws on the first duplicate it finds.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
public class TeamCityChecksConfig(init: TeamCityChecksConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
    private val _checks = mutableListOf<TeamCityCheckConfig>()
    // The public list is the same object as the backing list, so it reflects every later addition.
    public val checks: List<TeamCityCheckConfig> = _checks

    private val _checkGroups = mutableListOf<TeamCityChecksGroupConfig>()
    public val checkGroups: List<TeamCityChecksGroupConfig> = _checkGroups

    init {
        // Must stay below the list declarations, because Kotlin runs initializers in order and the
        // lambda adds to those lists.
        apply(init)
    }

    public fun check(config: TeamCityCheckConfig) {
        _checks.add(config)
    }

    public fun check(init: TeamCityCheckConfig.() -> Unit) {
        check(TeamCityCheckConfig(init))
    }

    public fun checks(vararg configs: TeamCityCheckConfig) {
        configs.forEach { check(it) }
    }

    public fun checksGroup(config: TeamCityChecksGroupConfig) {
        _checkGroups.add(config)
    }

    public fun checksGroup(id: String, init: TeamCityChecksGroupConfig.() -> Unit) {
        val config = TeamCityChecksGroupConfig {
            groupId = id
            init()
        }
        checksGroup(config)
    }

    public fun checksGroup(
        id: String,
        fallback: TeamCityCheckConfig,
        vararg primary: TeamCityCheckConfig
    ) {
        checksGroup(id) {
            // The fallback check is stored first, ahead of the primary checks.
            checks(fallback, *primary)
        }
    }

    internal fun merge(other: TeamCityChecksConfig) {
        other._checks.forEach(::check)
        other._checkGroups.forEach(::checksGroup)
    }

    override fun validate() {
        checks.forEach { it.validate() }
        checkGroups.forEach { it.validate() }

        // Names from standalone checks and from checks inside groups are pooled, so a name reused
        // across the two also fails; null names are skipped.
        val names = _checks.mapNotNull { it.name } +
                _checkGroups.flatMap { it.allChecks.mapNotNull { check -> check.name } }

        names.groupBy { it }
            .filter { it.value.size > 1 }
            .keys
            .takeIf { it.isNotEmpty() }
            ?.let { error("Duplicated check name: ${it.first()}") }

        val groupIds = _checkGroups.map { it.groupId }
        groupIds.groupBy { it }
            .filter { it.value.size > 1 }
            .keys
            .takeIf { it.isNotEmpty() }
            ?.let { error("Duplicated group id: ${it.first()}") }

        // Every configuration id may be used only once, whether standalone or inside a group
        data class GroupId(val groupId: String?)

        val usedIds = mutableMapOf<String, GroupId>()
        val checksWithoutGroup = _checks.map { it.configurationId to GroupId(null) }
        val checksWithGroup = _checkGroups.flatMap { group ->
            group.allChecks.associate { it.configurationId to GroupId(group.groupId) }.toList()
        }

        (checksWithGroup + checksWithoutGroup).forEach { (id, groupId) ->
            val presentedGroup = usedIds[id]
            // Group entries are visited before standalone ones, so an id used in group g and also
            // standalone reports "already present in group g".
            if (presentedGroup != null) {
                val groupIdString = presentedGroup.groupId?.let { " (already present in group $it)" }.orEmpty()
                error("Duplicated configuration id $id$groupIdString")
            }
            usedIds[id] = groupId
        }
    }
}
