package org.jetbrains.patronus.codeowners.config.model

/** Notifications settings plus diagnostics for the items that were skipped during lenient parsing. */
data class LenientNotificationsParseResult(
  val settings: NotificationsSettings,
  val diagnostics: List<ConfigurationItemDiagnostic>,
)
