package org.jetbrains.patronus.codeowners.lib

import org.jetbrains.patronus.codeowners.lib.models.AppliedOwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipFile

/**
 * Reads and patches OWNERSHIP files. A file governs its directory's subtree and holds `#` comments,
 * blank lines, `owner '<group name or alias>'` lines at column 0 and, under each owner line,
 * gitignore-style rules relative to the file's directory (a leading `/` anchors, `!` negates).
 */
public object OwnershipFileSerializer {
    public const val OWNERSHIP_FILE_NAME: String = "OWNERSHIP"

    private val ownerLineRegex = """^owner '([^']+)'[ \t]*$""".toRegex(RegexOption.MULTILINE)

    /** Result of [patchOwnerReferences]: the new text and the replacements that were applied. */
    public data class PatchResult(
        val updatedContent: String,
        val appliedReplacements: List<AppliedOwnerReplacement>,
    )

    /** Entries of one file in file order, with each rule rebased onto the repository root. */
    public fun parse(file: RawOwnershipFile): List<OwnershipMappingEntry> {
        val sourceFile = file.path.invariantSeparatorPath
        val directory = sourceFile.substringBeforeLast('/', "")
        var owner: GroupName? = null
        return file.content.lines().mapIndexedNotNull { index, rawLine ->
            val line = rawLine.trim()
            val ownerMatch = ownerLineRegex.matchEntire(rawLine.trimEnd())
            when {
                line.isEmpty() || line.startsWith("#") -> null
                ownerMatch != null -> null.also { owner = GroupName(ownerMatch.groupValues[1]) }
                line.startsWith("owner ") ->
                    throw OwnershipParsingException("$sourceFile:${index + 1}: expected `owner '<group>'` at column 0, got '$rawLine'")
                else -> OwnershipMappingEntry(
                    sourceFile = sourceFile,
                    rule = rebase(directory, line),
                    owner = owner ?: throw OwnershipParsingException("$sourceFile:${index + 1}: rule '$line' before any owner line"),
                )
            }
        }
    }

    /**
     * Rewrites the quoted name of column-0 owner lines that name an alias, keeping every other
     * byte; lists only the replacements that occurred, with their counts.
     */
    public fun patchOwnerReferences(file: RawOwnershipFile, replacements: List<OwnerReplacement>): PatchResult {
        val byAlias = replacements.associateBy { it.aliasName }
        val counts = LinkedHashMap<OwnerReplacement, Int>()
        val updated = ownerLineRegex.replace(file.content) { match ->
            val replacement = byAlias[match.groupValues[1]] ?: return@replace match.value
            counts.merge(replacement, 1, Int::plus)
            "owner '${replacement.primaryName}'"
        }
        return PatchResult(updated, counts.map { (r, n) -> AppliedOwnerReplacement(r.aliasName, r.primaryName, n) })
    }

    // Rebases a rule of directory `src` onto the root, keeping `!`: `/a.txt` gives `/src/a.txt`,
    // `**` and `docs/x` give `/src/**` and `/src/docs/x`, a bare name `*.md` gives `/src/**/*.md`.
    private fun rebase(directory: String, rule: String): String {
        val negation = if (rule.startsWith("!")) "!" else ""
        val pattern = rule.removePrefix("!")
        val base = if (directory.isEmpty()) "/" else "/$directory/"
        val rebased = when {
            pattern.startsWith("/") -> base + pattern.removePrefix("/")
            pattern.startsWith("**") || pattern.trimEnd('/').contains('/') -> base + pattern
            else -> "$base**/$pattern"
        }
        return negation + rebased
    }
}
