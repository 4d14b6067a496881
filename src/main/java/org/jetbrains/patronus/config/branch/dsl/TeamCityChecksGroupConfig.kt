/*
 * Builds a TeamCity check group through the DSL from a group id, one fallback check and one or
 * more primary checks, added one at a time or all at once via checks(). The init lambda runs
 * during construction, so the setters are called then, and validate() later checks that the group
 * is complete and that check names are unique.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
open class TeamCityChecksGroupConfig(init: (TeamCityChecksGroupConfig.() -> Unit) = {}) : BranchProtectionConfigDsl {
    private val _primaryChecks = mutableListOf<TeamCityCheckConfig>()
    private var _fallbackCheck: TeamCityCheckConfig? = null

    lateinit var groupId: String
    val primaryChecks: List<TeamCityCheckConfig> = _primaryChecks
    val fallbackCheck
        get() = _fallbackCheck ?: throw IllegalStateException("Fallback check is not configured")
    // Reads fallbackCheck, so this throws until a fallback is set; it lists the primaries first
    // and the fallback last.
    val allChecks get() = primaryChecks + fallbackCheck

    init {
        init()
    }

    // A second call replaces the earlier fallback instead of adding another.
    fun fallbackCheck(config: TeamCityCheckConfig) {
        _fallbackCheck = config
    }

    fun fallbackCheck(init: TeamCityCheckConfig.() -> Unit) {
        fallbackCheck(TeamCityCheckConfig(init))
    }

    fun primaryCheck(config: TeamCityCheckConfig) {
        _primaryChecks.add(config)
    }

    fun primaryCheck(init: TeamCityCheckConfig.() -> Unit) {
        primaryCheck(TeamCityCheckConfig(init))
    }

    // Throws IllegalArgumentException when no primary is given; the primaries are appended to any
    // already added.
    fun checks(fallback: TeamCityCheckConfig, vararg primary: TeamCityCheckConfig) {
        require(primary.isNotEmpty())

        fallbackCheck(fallback)
        primary.forEach(::primaryCheck)
    }

    override fun validate() {
        if (!::groupId.isInitialized) error("groupId is not set")
        if (groupId.isBlank()) error("groupId is not set")

        _fallbackCheck ?: error("Fallback check is not configured")
        if (primaryChecks.isEmpty()) error("Non-fallback checks are not configured")
        allChecks.forEach(TeamCityCheckConfig::validate)
        // Unnamed checks are skipped; for example, names [a, b, a] group to a→2, so the error
        // reports a.
        val duplicatedNames = allChecks.mapNotNull(TeamCityCheckConfig::name)
            .groupBy { it }
            .filter { it.value.size > 1 }
            .keys
        if (duplicatedNames.isNotEmpty()) {
            error("Duplicated check name ${duplicatedNames.first()}")
        }
    }
}
