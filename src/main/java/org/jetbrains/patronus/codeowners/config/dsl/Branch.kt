package org.jetbrains.patronus.codeowners.config.dsl

import org.intellij.lang.annotations.Language

@JvmInline
public value class Branch(@Language("regexp") override val regex: String) : BranchReference {
    init {
        // Checked separately because an empty pattern would compile and match everything.
        require(regex.isNotBlank()) { "Branch pattern must not be blank" }
        // Fails early if the pattern is not a valid regular expression
        Regex(regex)
    }
}
