/*
 * Severity levels for commit message format checks, serialized under fixed names.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CommitMessageFormatCheckSeverity {
    @SerialName("IGNORE")
    IGNORE,

    /**
     * SHOW_WARNING is read and written as "WARNING", not as its constant name.
     */
    @SerialName("WARNING")
    SHOW_WARNING,

    @SerialName("STRICT")
    STRICT
}
