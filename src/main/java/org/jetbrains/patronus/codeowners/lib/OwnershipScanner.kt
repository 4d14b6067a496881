/*
 * Lists a repository's files from the git index or from the disk, and reads the OWNERSHIP files
 * among them either as raw text or as a parsed mapping. Both outputs go through
 * readOwnershipFiles, which picks the OWNERSHIP files, orders them by depth and reads each one.
 * scan then passes every file to OwnershipFileSerializer.parse and joins the results. Git reads
 * the index once and serves both listing methods from it, while FileSystem walks the disk on every
 * call. selectScanner chooses the variant from a ScanSource.
 */
package org.jetbrains.patronus.codeowners.lib

import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.isRegularFile
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readText
import org.eclipse.jgit.storage.file.FileRepositoryBuilder
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipFile
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath
import org.jetbrains.patronus.codeowners.lib.models.ScanSource

/**
 * Lists the files of a repository and reads its OWNERSHIP files into a mapping, parents first.
 * [Git] lists the git index (like `git ls-files`), [FileSystem] walks the disk skipping `.git`.
 */
public sealed class OwnershipScanner(protected val root: Path) {

    /** Every file under the root, relative to it. */
    public abstract fun lsRepoFilesRecursive(): List<RepoRootRelativePath>

    /** The files directly in each of [dirs] (absolute, or relative to the root). */
    public abstract fun lsFilesNonRecursive(dirs: List<Path>): List<RepoRootRelativePath>

    public fun scan(): OwnershipMapping = scan(lsRepoFilesRecursive())

    /** Parses the OWNERSHIP files among [files]; throws [OwnershipParsingException] on bad input. */
    public fun scan(files: List<RepoRootRelativePath>): OwnershipMapping =
        OwnershipMapping(readOwnershipFiles(files).entries.flatMap(OwnershipFileSerializer::parse))

    /** The text of every OWNERSHIP file of the repository, parents first. */
    public fun loadRawOwnershipMapping(): RawOwnershipMapping = readOwnershipFiles(lsRepoFilesRecursive())

    /**
     * Depth is the number of '/' in the path, so 'OWNERSHIP', 'a/OWNERSHIP' and 'a/b/OWNERSHIP'
     * come in that order, and files at the same depth sort by path string. The text is read from
     * the files on disk under root, and this holds for the Git variant too.
     */
    private fun readOwnershipFiles(files: List<RepoRootRelativePath>): RawOwnershipMapping =
        RawOwnershipMapping(
            files.filter { it.invariantSeparatorPath.substringAfterLast('/') == OwnershipFileSerializer.OWNERSHIP_FILE_NAME }
                .sortedWith(compareBy({ it.invariantSeparatorPath.count { c -> c == '/' } }, { it.invariantSeparatorPath }))
                .map { RawOwnershipFile(it, root.resolve(it.invariantSeparatorPath).readText()) },
        )

    public class Git(root: Path) : OwnershipScanner(root) {
        // The index is read on first use and kept for the scanner's lifetime, so both listing
        // methods share one read and later index changes are not seen.
        private val indexedFiles: List<String> by lazy {
            val builder = FileRepositoryBuilder().findGitDir(root.toFile())
            checkNotNull(builder.gitDir) { "'$root' is not inside a git work tree" }
            // The prefix is root's location inside the work tree, with real paths on both sides so
            // that symlinks do not break relativize. For root at worktree/sub it is 'sub/':
            // 'sub/a/OWNERSHIP' becomes 'a/OWNERSHIP', and entries outside sub are dropped. At the
            // work tree itself the prefix is empty and every entry is kept.
            builder.setMustExist(true).build().use { repository ->
                val prefix = repository.workTree.toPath().toRealPath().relativize(root.toRealPath())
                    .invariantSeparatorsPathString.let { if (it.isEmpty()) "" else "$it/" }
                // distinct collapses paths the index holds more than once, such as one entry per
                // stage of a merge conflict.
                val dirCache = repository.readDirCache()
                (0 until dirCache.entryCount).map { dirCache.getEntry(it).pathString }
                    .filter { it.startsWith(prefix) }
                    .map { it.removePrefix(prefix) }
                    .distinct()
            }
        }

        override fun lsRepoFilesRecursive(): List<RepoRootRelativePath> = indexedFiles.map { RepoRootRelativePath(root, it) }

        override fun lsFilesNonRecursive(dirs: List<Path>): List<RepoRootRelativePath> {
            val wanted = dirs.map { RepoRootRelativePath(root, it).invariantSeparatorPath }.toSet()
            // An entry's directory is the text before its last '/', or empty for a top-level file.
            // So 'a/b.txt' matches a wanted 'a', but 'a/b/c.txt' does not, which keeps the listing
            // non-recursive.
            return indexedFiles.filter { it.substringBeforeLast('/', "") in wanted }.map { RepoRootRelativePath(root, it) }
        }
    }

    public class FileSystem(root: Path) : OwnershipScanner(root) {
        override fun lsRepoFilesRecursive(): List<RepoRootRelativePath> {
            val files = mutableListOf<RepoRootRelativePath>()
            Files.walkFileTree(root, object : SimpleFileVisitor<Path>() {
                // Skips a '.git' directory at any depth, not only at the root.
                override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult =
                    if (dir.name == ".git") FileVisitResult.SKIP_SUBTREE else FileVisitResult.CONTINUE

                override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                    // walkFileTree is called without following links, so symbolic links and other
                    // non-regular entries are left out.
                    if (attrs.isRegularFile) files += RepoRootRelativePath(root, file)
                    return FileVisitResult.CONTINUE
                }
            })
            return files.sortedBy { it.invariantSeparatorPath }
        }

        override fun lsFilesNonRecursive(dirs: List<Path>): List<RepoRootRelativePath> =
            dirs.flatMap { dir -> root.resolve(dir).listDirectoryEntries().filter { it.isRegularFile() } }
                .map { RepoRootRelativePath(root, it) }
                .sortedBy { it.invariantSeparatorPath }
    }

    public companion object {
        /** Git for the index-only source, git inside a work tree for the preferred one, else the disk. */
        public fun selectScanner(root: Path, scanSource: ScanSource): OwnershipScanner =
            when (scanSource) {
                ScanSource.GIT_INDEX_ONLY -> Git(root)
                ScanSource.GIT_INDEX_PREFERRED -> if (isInsideGitWorkTree(root)) Git(root) else FileSystem(root)
                ScanSource.FILESYSTEM -> FileSystem(root)
            }

        private fun isInsideGitWorkTree(root: Path): Boolean =
            FileRepositoryBuilder().findGitDir(root.toFile()).gitDir != null
    }
}
