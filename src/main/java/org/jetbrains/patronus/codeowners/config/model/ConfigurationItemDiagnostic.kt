package org.jetbrains.patronus.codeowners.config.model

/**
 * Non-fatal problem found while lenient-parsing one configuration section.
 */
data class ConfigurationItemDiagnostic(
  val kind: ConfigurationItemDiagnosticKind,

  /** Path of the rejected value inside the configuration document. */
  val location: String,

  /** Human-readable explanation of why this one item was rejected. */
  val message: String,
)
