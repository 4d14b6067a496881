/*
 * Builds the settings for checking commit messages: positive and negative rules, each a regex
 * config, plus a default severity, per-path severity rules, an optional documentation link and a
 * Markdown hint. Rules are appended in call order and are exposed only as read-only views over
 * private mutable lists. validate checks every positive rule, then every negative rule, then the
 * severity rules.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.intellij.lang.annotations.Language
import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormatCheckSeverity

@BranchProtectionConfigDslMarker
open class CommitMessageFormatConfig(init: CommitMessageFormatConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  private val _rules = mutableListOf<CommitMessageFormatRuleConfig>()
  private val _negativeRules = mutableListOf<CommitMessageFormatRuleConfig>()

  val rules: List<CommitMessageFormatRuleConfig>
    get() = _rules

  val negativeRules: List<CommitMessageFormatRuleConfig>
    get() = _negativeRules

  var severityDefault: CommitMessageFormatCheckSeverity = CommitMessageFormatCheckSeverity.SHOW_WARNING
  // This starts as the shared DEFAULT instance; customSeverity assigns a new object instead of
  // editing it, so this class never adds entries to the shared default.
  var severityRules: CommitMessageFormatSeverityRulesConfig = CommitMessageFormatSeverityRulesConfig.DEFAULT
    private set
  var documentationLink: String? = null

  @Language("Markdown")
  var hintMessage: String? = null

  init {
    init()
  }

  fun rule(config: CommitMessageFormatRuleConfig) {
    _rules += config
  }

  fun rule(init: CommitMessageFormatRuleConfig.() -> Unit) {
    rule(CommitMessageFormatRuleConfig(init))
  }

  fun negativeRule(config: CommitMessageFormatRuleConfig) {
    _negativeRules += config
  }

  fun negativeRule(init: CommitMessageFormatRuleConfig.() -> Unit) {
    negativeRule(CommitMessageFormatRuleConfig(init))
  }

  fun customSeverity(config: CommitMessageFormatSeverityRulesConfig) {
    severityRules = config
  }

  fun customSeverity(init: CommitMessageFormatSeverityRulesConfig.() -> Unit) {
    customSeverity(CommitMessageFormatSeverityRulesConfig(init))
  }

  override fun validate() {
    _rules.forEach { it.validate() }
    _negativeRules.forEach { it.validate() }
    severityRules.validate()
  }
}
