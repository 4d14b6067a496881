package org.jetbrains.patronus.codeowners.config.model

/** Warmup settings plus diagnostics for the items that were skipped during lenient parsing. */
data class LenientWarmupParseResult(
  val settings: WarmupSettings,
  val diagnostics: List<ConfigurationItemDiagnostic>,
)
