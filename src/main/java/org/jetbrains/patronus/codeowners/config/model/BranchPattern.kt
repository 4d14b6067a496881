package org.jetbrains.patronus.codeowners.config.model

/**
 * Branch pattern compiled to a [regex] and a polarity.
 *
 * - [excluded] equals false → a positive (include) pattern — the rule applies to branches
 *   matching [regex].
 * - [excluded] equals true → a negative (exclude) pattern — the rule does NOT apply to
 *   branches matching [regex].
 */
public data class BranchPattern(
    val regex: Regex,
    val excluded: Boolean,
)
