/*
 * Maps a list of paths to one commit-message check severity. Both are required: severity has no
 * default, and paths starts empty, so validate throws until paths is assigned, while the setter
 * rejects an empty list immediately.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.CommitMessageFormatCheckSeverity

@BranchProtectionConfigDslMarker
class CommitMessageFormatSeverityRuleConfig(init: CommitMessageFormatSeverityRuleConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  lateinit var severity: CommitMessageFormatCheckSeverity
  var paths: List<String> = emptyList()
    set(value) {
      when {
        value.isEmpty() -> throw IllegalArgumentException("'paths' must not be empty")
        else -> field = value
      }
    }

  init {
    init()
  }

  override fun validate() {
    if (::severity.isInitialized.not()) throw IllegalStateException("'severity' is not specified")
    when {
      paths.isEmpty() -> throw IllegalStateException("'paths' must not be empty")
    }
  }
}
