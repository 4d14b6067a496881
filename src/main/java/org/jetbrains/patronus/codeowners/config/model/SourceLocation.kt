package org.jetbrains.patronus.codeowners.config.model

import kotlin.jvm.JvmInline
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

/**
 * A 1-based source line; values below 1 are rejected.
 */
@PatronusInternalAPI
@JvmInline
public value class SourceLocation(public val line: Int) {
    init {
        // A zero or negative line throws IllegalArgumentException at construction.
        require(line > 0) { "Source line must be positive" }
    }
}
