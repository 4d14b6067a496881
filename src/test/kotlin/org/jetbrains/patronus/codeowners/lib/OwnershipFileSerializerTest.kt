/*
 * Checks that patchOwnerReferences rewrites owner lines in place and reports, for each
 * replacement, how many lines it changed.
 */
package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.patronus.codeowners.lib.models.AppliedOwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.OwnerReplacement
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipFile
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath

class OwnershipFileSerializerTest {
    @Test
    fun `patching rewrites only column-0 owner lines and keeps every other byte`() {
        // The input mixes CRLF and LF endings, has no final newline, and contains a commented and
        // an indented owner line. Only the two unindented `owner 'Old'` lines may change.
        val content = "# owner 'Old'\r\nowner 'Old'\r\n**\r\n  owner 'Old'\nowner 'Kept'\nowner 'Old'\n*.md"
        val file = RawOwnershipFile(RepoRootRelativePath(Path.of("/r"), "src/OWNERSHIP"), content)

        val result = OwnershipFileSerializer.patchOwnerReferences(
            file,
            listOf(OwnerReplacement("Old", "New Team"), OwnerReplacement("Unused", "X")),
        )

        assertEquals(
            "# owner 'Old'\r\nowner 'New Team'\r\n**\r\n  owner 'Old'\nowner 'Kept'\nowner 'New Team'\n*.md",
            result.updatedContent,
        )
        // "Old" was replaced on 2 lines. "Unused" matched nothing, so it is absent from the result
        // instead of appearing with a count of 0.
        assertEquals(listOf(AppliedOwnerReplacement("Old", "New Team", 2)), result.appliedReplacements)
    }
}
