/*
 * Serializable enum with two kinds of breakdown reference match.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

@Serializable
public enum class BreakdownReferenceMatchKind {
  EXACT,
  ALIAS
}
