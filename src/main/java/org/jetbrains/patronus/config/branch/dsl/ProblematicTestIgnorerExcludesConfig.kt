package org.jetbrains.patronus.config.branch.dsl

/** Exclusion rules for the problematic test ignorer feature. */
@BranchProtectionConfigDslMarker
public open class ProblematicTestIgnorerExcludesConfig(
  init: DslInitializer<ProblematicTestIgnorerExcludesConfig> = {}
) : BranchProtectionConfigDsl {
  // Sets, so adding the same ID or pattern twice has no effect.
  private val _excludedBuildCfgIds = mutableSetOf<String>()
  // Regex has no value-based equality, so two separately built regexes with the same pattern are
  // both kept.
  private val _excludedBuildCfgIdRegexes = mutableSetOf<Regex>()
  private val _excludedTestNameRegexes = mutableSetOf<Regex>()

  init {
    // Runs after the backing sets exist; running it earlier would hit uninitialized fields from id
    // and the matching calls.
    init(this)
  }

  /** Build configuration IDs which should not participate in the calculation. */
  public val excludedBuildCfgIds: List<String>
    get() = _excludedBuildCfgIds.toList()

  /** Build configuration ID patterns matched as regular expressions. */
  public val excludedBuildCfgIdRegexes: List<Regex>
    get() = _excludedBuildCfgIdRegexes.toList()

  /** Test name patterns matched as regular expressions. */
  public val excludedTestNameRegexes: List<Regex>
    get() = _excludedTestNameRegexes.toList()

  public fun id(id: String) {
    _excludedBuildCfgIds.add(id)
  }

  public fun idsMatching(regex: Regex) {
    _excludedBuildCfgIdRegexes.add(regex)
  }

  public fun testNamesMatching(regex: Regex) {
    _excludedTestNameRegexes.add(regex)
  }

  // Union of all three sets; entries already present here stay, and other is left unchanged.
  internal fun merge(other: ProblematicTestIgnorerExcludesConfig) {
    _excludedBuildCfgIds.addAll(other._excludedBuildCfgIds)
    _excludedBuildCfgIdRegexes.addAll(other._excludedBuildCfgIdRegexes)
    _excludedTestNameRegexes.addAll(other._excludedTestNameRegexes)
  }

  // Any ID or pattern is accepted, including an empty set of exclusions.
  override fun validate() {
    // Nothing to check here
  }
}
