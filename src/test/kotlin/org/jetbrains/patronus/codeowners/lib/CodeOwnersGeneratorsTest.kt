/*
 * Checks the GitHub and Space CODEOWNERS generators, and their failure on an unknown group,
 * against the directory data in SEED. Each test runs inside withStandIn with token "t" and SEED,
 * and passes the block's receiver to the generator as its client, so groups, aliases and usernames
 * are looked up there. One four-entry mapping drives both generators: the root, an alias-owned src
 * entry with a negation, and a subgroup that delegates review. SEED and entry are internal so the
 * other tests in this package can reuse them.
 */
package org.jetbrains.patronus.codeowners.lib

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.jetbrains.patronus.codeowner.client.id
import org.jetbrains.patronus.codeowner.client.withStandIn
import org.jetbrains.patronus.codeowners.lib.github.GitHubCodeOwnersGenerator
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.space.SpaceCodeOwnersGenerator

/**
 * Builds one user as a JSON object. A null github or space name becomes a JSON null, because the
 * `?.let` yields null and the template prints it as the bare word null. Bob has no Space name and
 * Dan no GitHub name, so each generator has one user it cannot print.
 */
private fun user(n: Int, name: String, github: String?, space: String?) =
    """{"id":"${id(n)}","fullName":"$name","email":"$name@example.com","profileUrl":null,""" +
        """"githubUsername":${github?.let { "\"$it\"" }},"spaceUsername":${space?.let { "\"$it\"" }},"teamId":null,"teamName":null}"""

/** Team Alpha (alias alpha-old): Alice reviews, Bob and Dan are members; Sub Team (Carol) delegates review to it. */
internal val SEED = """{
  "tokens": {"t": "${id(1)}"},
  "users": [${user(1, "alice", "alice", "alice.s")}, ${user(2, "bob", "bob", null)}, ${user(3, "carol", "carol", "carol.s")}, ${user(4, "dan", null, "dan.s")}],
  "templates": [{"id":"${id(201)}","name":"Team"}],
  "groups": [
    {"id":"${id(1001)}","name":"Team Alpha","templateId":"${id(201)}","members":{"${id(1)}":true,"${id(2)}":false,"${id(4)}":false},"aliases":["alpha-old"]},
    {"id":"${id(1002)}","name":"Sub Team","templateId":"${id(201)}","parentId":"${id(1001)}","members":{"${id(3)}":true},"delegateReviewToParent":true}
  ]
}"""

/**
 * Shortens building an OwnershipMappingEntry whose owner is a plain group name or alias.
 */
internal fun entry(sourceFile: String, rule: String, owner: String) = OwnershipMappingEntry(sourceFile, rule, GroupName(owner))

class CodeOwnersGeneratorsTest {
    private val mapping = OwnershipMapping(
        listOf(
            entry("OWNERSHIP", "/**", "Team Alpha"),
            entry("src/OWNERSHIP", "/src/**", "alpha-old"),
            entry("src/OWNERSHIP", "!/src/gen/**", "alpha-old"),
            entry("src/sub/OWNERSHIP", "/src/sub/**", "Sub Team"),
        ),
    )

    @Test
    fun `github members with comments, one line per entry in mapping order`() = withStandIn("t", SEED) {
        // MEMBERS mode lists every member of Team Alpha whatever their review flag, but Dan is
        // missing from the GitHub output because he has no GitHub name. The alias alpha-old
        // resolves to the same people. The negation rule is printed without its "!" and with no
        // owners. With comments on, each source file gets a "# file" header and a blank line
        // before the next file.
        assertEquals(
            "# OWNERSHIP\n/** @alice @bob\n\n# src/OWNERSHIP\n/src/** @alice @bob\n/src/gen/**\n\n# src/sub/OWNERSHIP\n/src/sub/** @carol\n",
            GitHubCodeOwnersGenerator.generate(mapping, this, withComments = true, mode = CodeOwnersGenerationMode.MEMBERS),
        )
    }

    @Test
    fun `space reviewers follow review delegation to the parent group`() = withStandIn("t", SEED) {
        assertEquals(
            "/** @alice.s\n/src/** @alice.s\n/src/gen/**\n/src/sub/** @alice.s\n",
            SpaceCodeOwnersGenerator.generate(mapping, client = this, includeComments = false, mode = CodeOwnersGenerationMode.REVIEWERS),
        )
        // With no mode argument, the root entry lists every member that has a Space name. Bob has
        // none and is left out.
        assertEquals(
            "/** @alice.s @dan.s\n",
            SpaceCodeOwnersGenerator.generate(OwnershipMapping(mapping.entries.take(1)), this, includeComments = false),
        )
    }

    @Test
    fun `an unknown owner fails naming the group and its file`() = withStandIn("t", SEED) {
        val error = assertFailsWith<IllegalStateException> {
            // "Nobody" is neither a group name nor an alias in SEED, so generation throws instead
            // of writing an owner-less line.
            GitHubCodeOwnersGenerator.generate(OwnershipMapping(listOf(entry("x/OWNERSHIP", "/x/**", "Nobody"))), this)
        }
        // Only the prefix is checked, so the wording after the group and file may change.
        assertEquals(true, error.message?.startsWith("Group 'Nobody' referenced in x/OWNERSHIP does not exist"))
    }
}
