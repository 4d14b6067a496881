package org.jetbrains.patronus.pathmatcher

import org.eclipse.jgit.ignore.FastIgnoreRule
import org.eclipse.jgit.ignore.IgnoreNode
import org.eclipse.jgit.ignore.IgnoreNode.MatchResult

/**
 * Wildcard matcher for paths.
 *
 * It treats paths like git treats file paths for `.gitignore`.
 * [JGit](https://github.com/eclipse/jgit) implementation is used.
 */
public class WildcardPathMatcher(rules: List<String>) {

    /**
     * Rules keep their list order; IgnoreNode lets a later rule, including a "!" negation,
     * override an earlier one.
     */
    private val ignoreNode = IgnoreNode(rules.map { FastIgnoreRule(it) })

    /**
     * Filter strings paths that matches given wildcards.
     *
     * @param paths list of paths to filter
     * @return sequence of paths matching wildcards
     */
    public fun filter(paths: List<String>): Sequence<String> {
        // Lazy: each path is tested only when the sequence is consumed.
        return paths.asSequence().filter { isMatches(it) }
    }

    /**
     * Filter not strings paths matching wildcards and return only that that do not matches.
     *
     * @param paths list of paths to filter
     * @return sequence of paths not matching wildcards
     */
    public fun filterNot(paths: List<String>): Sequence<String> {
        return paths.asSequence().filterNot { isMatches(it) }
    }

    /**
     * Check if path matches patterns set by [rules]
     */
    internal fun isMatches(path: String): Boolean {
        // Paths are always checked as files (isDirectory = false), so a directory-only rule such
        // as "build/" never matches a path here.
        return when (ignoreNode.isIgnored(path, false)) {
            MatchResult.IGNORED -> true
            MatchResult.NOT_IGNORED -> false
            // CHECK_PARENT results count as no match, since this node has no parent to consult;
            // only an explicit IGNORED result matches.
            MatchResult.CHECK_PARENT -> false
            MatchResult.CHECK_PARENT_NEGATE_FIRST_MATCH -> false
            null -> false
        }
    }
}
