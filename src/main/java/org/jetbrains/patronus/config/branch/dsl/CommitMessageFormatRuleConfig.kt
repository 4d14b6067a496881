/*
 * Holds one commit-message regex; validate throws when it was never assigned, and otherwise
 * compiles it with MULTILINE and DOT_MATCHES_ALL.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.intellij.lang.annotations.Language

@BranchProtectionConfigDslMarker
open class CommitMessageFormatRuleConfig(init: CommitMessageFormatRuleConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  @Language("regexp")
  lateinit var regex: String

  init {
    init()
  }

  override fun validate() {
    // A lateinit property has no default, so this check replaces the uninitialized-access error
    // with a clearer message.
    if (::regex.isInitialized.not()) {
      throw IllegalStateException("Commit message format rule regex is not initialized")
    }

    // Compiling the pattern is enough to reject invalid regular expressions
    Regex(regex, options = setOf(RegexOption.MULTILINE, RegexOption.DOT_MATCHES_ALL))
  }
}
