/*
 * Gathers TeamCity check configs under one group id, giving each a new group config marked as
 * fallback or not, validating it, and appending it in call order. validate then requires a
 * non-empty list with exactly one fallback, at least one non-fallback check, unique non-null
 * names, and every entry passing its own validation.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
public open class TeamCityChecksGroupWrapper(
  public val groupId: String,
  init: TeamCityChecksGroupWrapper.() -> Unit = {},
) : BranchProtectionConfigDsl {
  private val _entries = mutableListOf<TeamCityCheckConfig>()
  public val entries: List<TeamCityCheckConfig> = _entries

  init {
    init()
  }

  // Overwrites any group already set on config; if config.validate throws, nothing is added.
  public fun fallbackCheck(config: TeamCityCheckConfig) {
    config.group = TeamCityCheckGroupConfig {
      id = this@TeamCityChecksGroupWrapper.groupId
      isFallback = true
    }
    config.validate()
    _entries.add(config)
  }

  public fun fallbackCheck(init: TeamCityCheckConfig.() -> Unit) {
    fallbackCheck(TeamCityCheckConfig(init))
  }

  public fun check(config: TeamCityCheckConfig) {
    config.group = TeamCityCheckGroupConfig {
      id = this@TeamCityChecksGroupWrapper.groupId
      isFallback = false
    }
    config.validate()
    _entries.add(config)
  }

  public fun check(init: TeamCityCheckConfig.() -> Unit) {
    check(TeamCityCheckConfig(init))
  }

  // At least one regular check is required besides the fallback, which is added first.
  public fun checks(fallback: TeamCityCheckConfig, vararg checks: TeamCityCheckConfig) {
    require(checks.isNotEmpty())
    fallbackCheck(fallback)
    checks.forEach { check(it) }
  }

  override fun validate() {
    check(entries.isNotEmpty()) { "No checks configured in the group" }

    val fallbackChecks = entries.count { it.group?.isFallback == true }
    check(fallbackChecks != 0) { "Fallback check is missing" }
    check(fallbackChecks == 1) { "Exactly one fallback check is allowed" }
    check(entries.any { it.group?.isFallback == false }) { "At least one non-fallback check must be configured" }

    val names = entries.mapNotNull { it.name }
    // Example: names a, b, a give duplicatedNames {a}; null names are skipped, so unnamed checks
    // never clash.
    val duplicatedNames = names.groupBy { it }.filter { it.value.size > 1 }.keys
    check(duplicatedNames.isEmpty()) { "Duplicated check name ${duplicatedNames.first()}" }

    entries.forEach { it.validate() }
  }
}
