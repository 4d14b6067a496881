package org.jetbrains.patronus.codeowners.config.model

/** Review rule settings plus diagnostics for the items that were skipped during lenient parsing. */
data class LenientReviewRulesParseResult(
  val settings: ReviewRulesSettings,
  val diagnostics: List<ConfigurationItemDiagnostic>,
)
