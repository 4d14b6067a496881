/*
 * Drives the command line end to end through cli, which runs OwnershipCli in-process. It captures
 * stdout and stderr and turns Clikt's exitProcess into an exit code. The PER_CLASS lifecycle lets
 * the class start one seeded CodeOwners service, standIn, and stop it in a non-static @AfterAll.
 * Before each test, makeRepo rewrites a small repository: Team Alpha owns everything, src refers
 * to Team Alpha by its alias, and Docs Team owns markdown files. The service and input arrays
 * carry the connection and repository options spread into each command. The last test instead
 * starts a separate JVM to check how the token is found without --space-token.
 */
package org.jetbrains.patronus.codeowners.lib.cli

import com.github.ajalt.clikt.command.main
import com.github.ajalt.clikt.core.context
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import java.util.UUID
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import org.jetbrains.patronus.api.dto.directory.UserSummaryDto
import org.jetbrains.patronus.stubs.codeowners.CodeOwnersStandIn
import org.jetbrains.patronus.stubs.codeowners.Group
import org.jetbrains.patronus.stubs.codeowners.Seed
import org.jetbrains.patronus.stubs.codeowners.Template
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.io.TempDir

/** Runs `ownership-cli` in-process as `main` does, on a repository made per test and the CodeOwners stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OwnershipCliTest {
    private val alice = UUID.fromString("00000000-0000-0000-0000-00000000a11c")
    private val templateId = UUID.fromString("00000000-0000-0000-0000-0000000000f1")
    private val alphaId = UUID.fromString("00000000-0000-0000-0000-0000000000a1")
    /**
     * Two tokens map to Alice. "t" is used by most tests, and the punctuated one only through
     * .netrc. Alice is a reviewing member of Team Alpha but a non-reviewing member (false) of Docs
     * Team.
     */
    private val standIn = CodeOwnersStandIn(
        Seed(
            tokens = mapOf("t" to alice, "a+b/c=#d" to alice),
            users = listOf(UserSummaryDto(alice, "Alice Archer", "alice@example.com", null, "alice-gh", "alice-space", null, null)),
            templates = listOf(Template(templateId, "Teams")),
            groups = listOf(
                Group(alphaId, "Team Alpha", templateId = templateId, managerId = alice, members = mutableMapOf(alice to true), aliases = mutableListOf("Alpha Old")),
                Group(name = "Docs Team", templateId = templateId, parentId = alphaId, members = mutableMapOf(alice to false)),
            ),
        ),
    ).apply { start() }

    @TempDir
    lateinit var repo: Path

    /**
     * These are getters because repo is injected after construction. A plain val would read the
     * lateinit field too early and throw.
     */
    private val service get() = arrayOf("--codeowners-url", standIn.url, "--space-token", "t")
    private val input get() = arrayOf("--repo-root", repo.toString(), "--scan-source", "fs")

    @BeforeEach
    fun makeRepo() {
        repo.resolve("OWNERSHIP").writeText("owner 'Team Alpha'\n**\n")
        // The alias 'Alpha Old' gives validate a warning and fix-warnings one reference to
        // rewrite. The later Docs Team block owns markdown files under src.
        repo.resolve("src").createDirectories().resolve("OWNERSHIP").writeText("# sources\nowner 'Alpha Old'\n**\nowner 'Docs Team'\n**/*.md\n")
        repo.resolve("src/a.kt").writeText("")
        repo.resolve("src/README.md").writeText("")
        // other/b.txt is covered only by the root `**`. P7 narrows that rule, leaving other
        // uncovered.
        repo.resolve("other").createDirectories().resolve("b.txt").writeText("")
    }

    @AfterAll
    fun stop() = standIn.close()

    /**
     * Thrown from exitProcess so a command ends without stopping the test JVM. cli catches it and
     * keeps the code.
     */
    private class Exit(val code: Int) : RuntimeException()
    private data class Run(val code: Int, val out: String, val err: String)

    /**
     * Returns 0 when main returns normally and the Exit code otherwise. Any other exception
     * reaches the test only after the streams are restored in finally.
     */
    private fun cli(vararg args: String): Run {
        val out = ByteArrayOutputStream()
        val err = ByteArrayOutputStream()
        val (oldOut, oldErr) = System.out to System.err
        // Autoflush is on, so all output is in the buffers before they are read.
        System.setOut(PrintStream(out, true))
        System.setErr(PrintStream(err, true))
        val code = try {
            // This main comes from Clikt's suspending command API, hence runBlocking.
            runBlocking { OwnershipCli().context { exitProcess = { throw Exit(it) } }.main(args.toList()) }
            0
        } catch (e: Exit) {
            e.code
        } finally {
            System.setOut(oldOut)
            System.setErr(oldErr)
        }
        return Run(code, out.toString(), err.toString())
    }

    @Test
    fun `P1 version and help of every command`() {
        val version = cli("--version")
        assertEquals(0, version.code)
        // The version must be real text, not blank and not the "UNKNOWN" placeholder. The output
        // is the failure message.
        assertFalse(version.out.isBlank() || "UNKNOWN" in version.out, version.out)
        listOf(
            "docs overview", "groups list", "groups describe", "owners resolve", "owners breakdown", "owners coverage",
            "owners validate", "owners fix-warnings", "owners generate mapping", "owners generate github-codeowners",
            "owners generate space-codeowners", "owners report",
        ).forEach { command ->
            val help = cli(*command.split(" ").toTypedArray(), "--help")
            // Each listed command must accept --help, exit 0 and print a usage line.
            assertEquals(0, help.code, command)
            assertContains(help.out, "Usage:", message = command)
        }
    }

    @Test
    fun `P2 docs print the bundled texts`() {
        // Besides overview, the docs command prints the groups and ownership-files texts.
        assertContains(cli("docs", "overview").out, "owners validate")
        assertContains(cli("docs", "groups").out, "Aliases")
        assertContains(cli("docs", "ownership-files").out, "owner 'Group Name'")
    }

    @Test
    fun `P3 groups list in its four modes and its pre-call check`() {
        // --with-people gives a flat list. --hierarchy marks groups that have children,
        // --with-subgroups in JSON nests them, and --query marks matching groups.
        assertContains(cli("groups", "list", *service, "--with-people").out, "* \"Team Alpha\"")
        assertContains(cli("groups", "list", *service, "--hierarchy").out, "[has subgroups]")
        val tree = cli("groups", "list", *service, "--hierarchy", "--with-subgroups", "-f", "json").out
        assertContains(tree, "\"subgroups\"")
        assertContains(cli("groups", "list", *service, "--hierarchy", "--query", "Docs").out, "\"Docs Team\" [match]")
        val bad = cli("groups", "list", *service, "--with-subgroups")
        assertEquals(1, bad.code)
        // --with-subgroups without --hierarchy fails with exit 1 and names the required option on
        // stderr.
        assertContains(bad.err, "'--with-subgroups' requires '--hierarchy'")
    }

    @Test
    fun `P4 groups describe by alias and by id, unknown group fails with the service message`() {
        // Looking up the alias shows the group it belongs to.
        assertContains(cli("groups", "describe", *service, "Alpha Old").out, "* \"Team Alpha\"")
        // A UUID also selects the group. JSON output here is pretty-printed with ": " spacing.
        assertContains(cli("groups", "describe", *service, alphaId.toString(), "-f", "json").out, "\"name\": \"Team Alpha\"")
        val unknown = cli("groups", "describe", *service, "Ghost Team")
        assertEquals(1, unknown.code)
        // An unknown name exits 1 and stderr names the group.
        assertContains(unknown.err, "Ghost Team")
    }

    @Test
    fun `P5 resolve owners from OWNERSHIP files, and a prebuilt mapping with a bad extension is refused`() {
        val run = cli("owners", "resolve", *input, repo.resolve("src/README.md").toString(), repo.resolve("other/b.txt").toString())
        assertEquals(0, run.code, run.err)
        assertContains(run.out, "-> 'Docs Team'")
        assertContains(run.out, "-> 'Team Alpha'")
        repo.resolve("mapping.txt").writeText("")
        // The .txt extension is refused with exit 1 before the trailing "src" path is resolved.
        val bad = cli("owners", "resolve", *input, "--prebuilt-mapping-path", repo.resolve("mapping.txt").toString(), "src")
        assertEquals(1, bad.code)
        assertContains(bad.err, "Only .json, .yaml, or .yml")
    }

    @Test
    fun `P6 breakdown per owner, limited to a directory`() {
        // -d limits the breakdown to src, where both owners have files.
        val run = cli("owners", "breakdown", *input, *service, "-d", repo.resolve("src").toString())
        assertEquals(0, run.code, run.err)
        assertContains(run.out, "'Team Alpha'")
        assertContains(run.out, "'Docs Team'")
    }

    @Test
    fun `P7 coverage tree and totals`() {
        repo.resolve("OWNERSHIP").writeText("owner 'Team Alpha'\n/src/**\n")
        val run = cli("owners", "coverage", *input)
        assertEquals(0, run.code, run.err)
        assertContains(run.out, "Total:")
        // The uncovered directory shows up by name in the coverage tree.
        assertContains(run.out, "other")
    }

    @Test
    fun `P8 validate warns on aliases, fails with TeamCity messages on unknown owners, and checks the template id`() {
        val warned = cli("owners", "validate", *input, *service)
        // An alias reference is only a warning, so validate still exits 0.
        assertEquals(0, warned.code, warned.err)
        assertContains(warned.out, "Warnings:")
        repo.resolve("other/OWNERSHIP").writeText("owner 'Ghost Team'\n**\n")
        // An unknown owner turns validation into a failure with exit 1. "always" emits TeamCity
        // service messages even outside TeamCity.
        val failed = cli("owners", "validate", *input, *service, "--teamcity-report", "always")
        assertEquals(1, failed.code)
        assertContains(failed.out, "##teamcity[testFailed name='ownership-validate.")
        assertContains(failed.out, "Errors:")
        // A template id that is not a UUID is rejected with exit 1.
        val badId = cli("owners", "validate", *input, *service, "--required-template-id", "nope")
        assertEquals(1, badId.code)
        assertContains(badId.err, "expected UUID")
    }

    @Test
    fun `P9 fix-warnings rewrites alias references`() {
        val run = cli("owners", "fix-warnings", *input, *service)
        assertEquals(0, run.code, run.err)
        assertContains(run.out, "Fixed 1 alias reference(s) in 1 OWNERSHIP file(s).")
        // Only the alias line changed. The comment and the Docs Team block are kept exactly.
        assertEquals("# sources\nowner 'Team Alpha'\n**\nowner 'Docs Team'\n**/*.md\n", repo.resolve("src/OWNERSHIP").readText())
    }

    @Test
    fun `P10 generate mapping as json and yaml`() {
        assertContains(cli("owners", "generate", "mapping", *input).out, "\"rule\":\"/src/**/*.md\"")
        assertContains(cli("owners", "generate", "mapping", *input, "-f", "yaml").out, "owner: \"Docs Team\"")
    }

    @Test
    fun `P11 generate github-codeowners from members or reviewers`() {
        // "-o -" writes to stdout. In members mode, Alice's Docs Team membership puts her GitHub
        // name on the markdown rule.
        val members = cli("owners", "generate", "github-codeowners", *input, *service, "-o", "-")
        assertEquals(0, members.code, members.err)
        assertContains(members.out, "/src/**/*.md @alice-gh")
        // Without -o the file is written to .github/CODEOWNERS in the repository. In reviewers
        // mode Alice's false flag in Docs Team leaves her off the markdown rule.
        val file = cli("owners", "generate", "github-codeowners", *input, *service, "--mode", "reviewers", "--no-comments")
        assertEquals(0, file.code, file.err)
        assertFalse("/src/**/*.md @alice-gh" in repo.resolve(".github/CODEOWNERS").readText())
    }

    @Test
    fun `P12 generate space-codeowners`() {
        val run = cli("owners", "generate", "space-codeowners", *input, *service)
        assertEquals(0, run.code, run.err)
        // Without -o, output goes to .space/CODEOWNERS and uses Space usernames.
        assertContains(repo.resolve(".space/CODEOWNERS").readText(), "alice-space")
    }

    @Test
    fun `P13 report as html, text and json`() {
        val html = repo.resolve("report.html")
        // The HTML report is written to the -o path and embeds its data as a script variable.
        assertEquals(0, cli("owners", "report", *input, *service, "-o", html.toString()).code)
        assertContains(html.readText(), "var _treeData=")
        assertContains(cli("owners", "report", *input, *service, "-f", "text").out, "Teams:")
        // Text and JSON reports go to stdout.
        assertContains(cli("owners", "report", *input, *service, "-f", "json").out, "\"teamHierarchy\"")
    }

    @Test
    fun `P14 token from netrc, kept whole with punctuation, and no sign-in under TeamCity`() {
        // Starts a fresh JVM on the same classpath with user.home at repo, so .netrc is looked up
        // there. Inherited OWNERSHIP_* and NETRC variables are removed so only the given
        // environment counts. No --space-token is passed.
        fun java(vararg env: Pair<String, String>): Run {
            val process = ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=$repo",
                "-cp", System.getProperty("java.class.path"), OwnershipCli::class.java.name, "groups", "list", "--codeowners-url", standIn.url,
            ).apply { environment().keys.removeAll { it.startsWith("OWNERSHIP_") || it == "NETRC" }; environment().putAll(env) }.start()
            // stdout is read to the end before waitFor, so the child is not left blocking on a
            // full pipe.
            val out = process.inputStream.bufferedReader().readText()
            return Run(process.waitFor(), out, process.errorStream.bufferedReader().readText())
        }
        // With TEAMCITY_VERSION set and no token found, the CLI exits 1 instead of starting a
        // sign-in.
        val refused = java("TEAMCITY_VERSION" to "2025.1")
        assertEquals(1, refused.code)
        assertContains(refused.err, "Unable to get a token to access CodeOwners service")
        // The password is Alice's punctuated token. The success of the next run shows it was read
        // whole, including +, /, = and #.
        repo.resolve(".netrc").writeText("machine 127.0.0.1 login x password a+b/c=#d\n")
        val fromNetrc = java("TEAMCITY_VERSION" to "2025.1")
        assertEquals(0, fromNetrc.code, fromNetrc.err)
        assertContains(fromNetrc.out, "Team Alpha")
    }
}
