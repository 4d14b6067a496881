package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.pathmatcher.WildcardPathMatcher

/**
 * Resolves the owner of repo-relative paths: the last entry whose rule matches wins, and a
 * matching negated (`!`) rule leaves the path without an owner. Thread-safe: the rules are built
 * once and only read.
 */
public class OwnerResolver(mapping: OwnershipMapping) {
    public data class Match(
        val owner: String,
        val ownershipMappingEntry: OwnershipMappingEntry,
    )

    /**
     * Reversed so that the first match found in resolve is the last matching entry in mapping
     * order. The `!` is stripped only for matching and is checked again in resolve.
     */
    private val rules = mapping.entries.map { it to WildcardPathMatcher(listOf(it.rule.removePrefix("!"))) }.asReversed()

    /** [path] is relative to the repository root. */
    public fun resolve(path: Path): Match? = resolve(path.invariantSeparatorsPathString)

    /** [path] is `/`-separated and relative to the repository root. */
    public fun resolve(path: String): Match? {
        val (entry, _) = rules.firstOrNull { (_, matcher) -> matcher.isMatches(path) } ?: return null
        // The last matching rule decides. When it is negated, the path gets no Match instead of
        // falling back to an earlier owner.
        return if (entry.rule.startsWith("!")) null else Match(entry.owner.value, entry)
    }
}
