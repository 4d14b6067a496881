/*
 * Collects an ordered list of per-path severity rules, built from a rule config, a builder block,
 * or shortcut methods that pair a fixed severity with paths given as a list or as varargs. Each
 * shortcut funnels into rule(severity, paths), which copies the paths and builds a rule whose
 * setter throws on an empty list. validate checks each entry in order.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormatCheckSeverity

@BranchProtectionConfigDslMarker
class CommitMessageFormatSeverityRulesConfig(init: CommitMessageFormatSeverityRulesConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  companion object {
    /**
     * Built with an empty block, so it has no entries.
     */
    val DEFAULT: CommitMessageFormatSeverityRulesConfig = CommitMessageFormatSeverityRulesConfig()
  }

  private val _entries = mutableListOf<CommitMessageFormatSeverityRuleConfig>()
  val entries: List<CommitMessageFormatSeverityRuleConfig>
    get() = _entries

  init {
    init()
  }

  fun rule(config: CommitMessageFormatSeverityRuleConfig) {
    _entries += config
  }

  fun rule(init: CommitMessageFormatSeverityRuleConfig.() -> Unit) {
    rule(CommitMessageFormatSeverityRuleConfig(init))
  }

  fun rule(severity: CommitMessageFormatCheckSeverity, paths: List<String>) = rule {
    this.severity = severity
    this.paths = paths.toList()
  }

  fun ignore(paths: List<String>) = rule(CommitMessageFormatCheckSeverity.IGNORE, paths)
  fun ignore(vararg paths: String) = ignore(paths.toList())

  fun showWarning(paths: List<String>) = rule(CommitMessageFormatCheckSeverity.SHOW_WARNING, paths)
  fun showWarning(vararg paths: String) = showWarning(paths.toList())

  fun strict(paths: List<String>) = rule(CommitMessageFormatCheckSeverity.STRICT, paths)
  fun strict(vararg paths: String) = strict(paths.toList())

  override fun validate() {
    entries.forEach { it.validate() }
  }
}
