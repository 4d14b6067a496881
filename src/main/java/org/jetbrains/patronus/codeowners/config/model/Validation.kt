/*
 * Turns branch strings with an optional "+:" or "-:" prefix into include or exclude regexes, then
 * matches a ref or branch name against them, trying both converted forms of the name.
 */
package org.jetbrains.patronus.codeowners.config.model

import org.jetbrains.patronus.gitex.headToRef
import org.jetbrains.patronus.gitex.refToBranch

private const val INCLUDE_BRANCH_PATTERN_PREFIX = "+:"
private const val EXCLUDE_BRANCH_PATTERN_PREFIX = "-:"
private val BRANCH_PATTERN_PREFIXES = listOf(INCLUDE_BRANCH_PATTERN_PREFIX, EXCLUDE_BRANCH_PATTERN_PREFIX)

fun List<String>.compileBranchPatterns(): List<BranchPattern> {
    if (this.isEmpty()) {
        throw IllegalArgumentException("Branch patterns must not be empty")
    }
    return this.map { pattern ->
        if (pattern.isBlank()) {
            throw IllegalArgumentException("Branch pattern must not be blank")
        }
        // No prefix means include; "+:" alone leaves a blank regex, which is rejected below.
        val prefix = BRANCH_PATTERN_PREFIXES.firstOrNull { pattern.startsWith(it) } ?: ""
        val regex = pattern.removePrefix(prefix)
        if (regex.isBlank()) {
            throw IllegalArgumentException("Branch pattern must not be blank")
        }
        BranchPattern(
            regex = Regex(regex),
            excluded = prefix == EXCLUDE_BRANCH_PATTERN_PREFIX,
        )
    }
}

// Matches if some included pattern matches and no excluded pattern does
fun List<BranchPattern>.matchesRefOrBranch(refOrBranch: String): Boolean {
    // Exclusion wins over inclusion; a list of only "-:" patterns never matches, since no included
    // pattern exists.
    return this.any { !it.excluded && it.regex.matchesRefOrBranch(refOrBranch) }
            && this.none { it.excluded && it.regex.matchesRefOrBranch(refOrBranch) }
}

/**
 * Each form must match as a whole string; distinct skips the second check when both forms are
 * equal.
 */
fun Regex.matchesRefOrBranch(refOrBranch: String): Boolean =
    sequenceOf(refOrBranch.headToRef(), refOrBranch.refToBranch()).distinct().any(this::matches)
