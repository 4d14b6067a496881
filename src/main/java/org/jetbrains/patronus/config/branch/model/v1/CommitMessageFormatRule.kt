/*
 * Serializable configuration value holding one regular-expression string, marked for IDE regexp
 * language support.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable
import org.intellij.lang.annotations.Language

@Serializable
data class CommitMessageFormatRule(
    @Language("regexp")
    val regex: String,
)
