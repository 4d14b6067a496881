package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertTrue
import org.eclipse.jgit.api.Git
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath
import org.jetbrains.patronus.codeowners.lib.models.ScanSource
import org.junit.jupiter.api.io.TempDir

class OwnershipScannerTest {
    @TempDir
    lateinit var root: Path

    private fun write(path: String, text: String) {
        // Creates the missing parent directories, so a nested path can be written in one call.
        root.resolve(path).apply { parent.createDirectories() }.writeText(text)
    }

    private fun smallRepository() {
        write("OWNERSHIP", "# root\nowner 'Root Team'\n/**\n")
        write("src/OWNERSHIP", "owner 'Team Alpha'\n**\n!gen/**\n\nowner 'Docs Team'\n*.md\n")
        write("src/a/Main.kt", "")
        write(".git-free/readme.md", "")
    }

    @Test
    fun `filesystem scan parses nested files parents first with rebased rules`() {
        smallRepository()
        // This file holds text that cannot be parsed, yet the scan succeeds and lists no entry for
        // it, so files under .git are skipped.
        write(".git/OWNERSHIP", "not parsed")

        val scanner = OwnershipScanner.selectScanner(root, ScanSource.FILESYSTEM)
        val mapping = scanner.scan()

        assertIs<OwnershipScanner.FileSystem>(scanner)
        assertEquals(
            listOf(
                OwnershipMappingEntry("OWNERSHIP", "/**", GroupName("Root Team")),
                OwnershipMappingEntry("src/OWNERSHIP", "/src/**", GroupName("Team Alpha")),
                OwnershipMappingEntry("src/OWNERSHIP", "!/src/gen/**", GroupName("Team Alpha")),
                OwnershipMappingEntry("src/OWNERSHIP", "/src/**/*.md", GroupName("Docs Team")),
            ),
            mapping.entries,
        )
        // Relative and absolute directories are both accepted. Each contributes only the files
        // directly inside it: src gives its OWNERSHIP file but not the subdirectory a, and src/a
        // gives Main.kt. Results are relative to root.
        assertEquals(
            listOf("src/OWNERSHIP", "src/a/Main.kt"),
            scanner.lsFilesNonRecursive(listOf(Path.of("src"), root.resolve("src/a"))).map { it.invariantSeparatorPath },
        )
    }

    @Test
    fun `git scanner lists the index only and the preferred source picks it inside a work tree`() {
        smallRepository()
        // Staging "." puts every file written so far into the index without a commit, which is
        // enough for the Git scanner.
        Git.init().setDirectory(root.toFile()).call().use { it.add().addFilepattern(".").call() }
        // This file is written after staging, so it exists only in the working tree.
        write("src/untracked/OWNERSHIP", "owner 'Ghost'\n**\n")

        val scanner = OwnershipScanner.selectScanner(root, ScanSource.GIT_INDEX_PREFERRED)

        assertIs<OwnershipScanner.Git>(scanner)
        assertTrue(scanner.lsRepoFilesRecursive().none { it.invariantSeparatorPath.startsWith("src/untracked") })
        // Only OWNERSHIP files in the index are loaded, so the Ghost file is missing.
        assertEquals(listOf("OWNERSHIP", "src/OWNERSHIP"), scanner.loadRawOwnershipMapping().entries.map { it.path.invariantSeparatorPath })
        // The entry count matches the filesystem scan, so the unstaged rule never reaches the
        // mapping.
        assertEquals(4, scanner.scan().entries.size)
    }

    @Test
    fun `git only source fails outside a work tree and preferred falls back to the filesystem`() {
        // This test never creates .git, so the preferred Git source falls back to the filesystem.
        assertIs<OwnershipScanner.FileSystem>(OwnershipScanner.selectScanner(root, ScanSource.GIT_INDEX_PREFERRED))
        assertFailsWith<IllegalStateException> {
            // selectScanner itself does not throw for GIT_INDEX_ONLY. The failure appears once
            // files are listed.
            OwnershipScanner.selectScanner(root, ScanSource.GIT_INDEX_ONLY).lsRepoFilesRecursive()
        }
    }

    @Test
    fun `bad lines name the file and line`() {
        write("src/OWNERSHIP", "# header\n**\n")
        val ruleFirst = assertFailsWith<OwnershipParsingException> { OwnershipScanner.FileSystem(root).scan() }
        assertEquals("src/OWNERSHIP:2: rule '**' before any owner line", ruleFirst.message)

        write("src/OWNERSHIP", "owner 'A'\n**\n  owner 'B'\n")
        val indented = assertFailsWith<OwnershipParsingException> { OwnershipScanner.FileSystem(root).scan() }
        // An indented owner line is rejected at its own line. Only the "file:line:" prefix is
        // checked.
        assertTrue(indented.message!!.startsWith("src/OWNERSHIP:3:"))
    }

    @Test
    fun `relative paths are slash separated without dot segments`() {
        assertEquals("a/b.kt", RepoRootRelativePath(root, root.resolve("a/./b.kt")).invariantSeparatorPath)
        // The "." segment is dropped both from a resolved Path and from a string starting with
        // "./".
        assertEquals("a/b.kt", RepoRootRelativePath(root, "./a/b.kt").invariantSeparatorPath)
    }
}
