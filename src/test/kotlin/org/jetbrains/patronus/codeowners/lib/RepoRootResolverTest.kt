/*
 * Checks RepoRootResolver.auto. Starting from a directory, it walks upward to the nearest
 * directory that holds every listed marker, and fails with IllegalStateException when none does.
 */
package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createFile
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.junit.jupiter.api.io.TempDir

class RepoRootResolverTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `walks up to the first directory holding every marker`() {
        val start = dir.resolve("repo/a/b").createDirectories()
        dir.resolve("repo/.marker").createFile()
        dir.resolve("repo/.other").createFile()
        // repo/a holds only one of the two markers. It is passed over, and the walk continues to
        // repo, which holds both.
        dir.resolve("repo/a/.marker").createFile()

        assertEquals(dir.resolve("repo"), RepoRootResolver.auto(listOf(".marker", ".other"), start).resolve())
    }

    @Test
    fun `fails when no directory holds the markers`() {
        val error = assertFailsWith<IllegalStateException> {
            // This marker exists in no directory above dir, so the walk ends without a match.
            RepoRootResolver.auto(listOf(".no-such-marker-anywhere"), dir).resolve()
        }
        // Only the prefix is checked, so the rest of the message may change.
        assertEquals(true, error.message?.startsWith("Repository root not found"))
    }
}
