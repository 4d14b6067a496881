package org.jetbrains.patronus.codeowners.lib

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.CodeOwnersClientAuth
import org.jetbrains.patronus.codeowners.lib.github.GitHubCodeOwnersGenerator
import org.jetbrains.patronus.codeowners.lib.models.CodeOwnersGenerationMode
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.space.SpaceCodeOwnersGenerator
import org.jetbrains.patronus.stubs.codeowners.CodeOwnersStandIn

private fun uuid(n: Int) = "00000000-0000-0000-0000-%012d".format(n)

private fun user(n: Int, name: String, github: String?, space: String?) =
    """{"id":"${uuid(n)}","fullName":"$name","email":"$name@example.com","profileUrl":null,""" +
        """"githubUsername":${github?.let { "\"$it\"" }},"spaceUsername":${space?.let { "\"$it\"" }},"teamId":null,"teamName":null}"""

/** Team Alpha (alias alpha-old): Alice reviews, Bob and Dan are members; Sub Team (Carol) delegates review to it. */
private val SEED = """{
  "tokens": {"t": "${uuid(1)}"},
  "users": [${user(1, "alice", "alice", "alice.s")}, ${user(2, "bob", "bob", null)}, ${user(3, "carol", "carol", "carol.s")}, ${user(4, "dan", null, "dan.s")}],
  "templates": [{"id":"${uuid(201)}","name":"Team"}],
  "groups": [
    {"id":"${uuid(1001)}","name":"Team Alpha","templateId":"${uuid(201)}","members":{"${uuid(1)}":true,"${uuid(2)}":false,"${uuid(4)}":false},"aliases":["alpha-old"]},
    {"id":"${uuid(1002)}","name":"Sub Team","templateId":"${uuid(201)}","parentId":"${uuid(1001)}","members":{"${uuid(3)}":true},"delegateReviewToParent":true}
  ]
}"""

/** Runs [block] with a client of a fresh CodeOwners stand-in on a free port. */
internal fun withCodeOwners(block: suspend (CodeOwnersClient) -> Unit) {
    CodeOwnersStandIn.fromJson(SEED).use { standIn ->
        standIn.start(0)
        CodeOwnersClient(standIn.url, CodeOwnersClientAuth.SpaceToken("t")).use { runBlocking { block(it) } }
    }
}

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
    fun `github members with comments, one line per entry in mapping order`() = withCodeOwners { client ->
        assertEquals(
            "# OWNERSHIP\n/** @alice @bob\n\n# src/OWNERSHIP\n/src/** @alice @bob\n/src/gen/**\n\n# src/sub/OWNERSHIP\n/src/sub/** @carol\n",
            GitHubCodeOwnersGenerator.generate(mapping, client, withComments = true, mode = CodeOwnersGenerationMode.MEMBERS),
        )
    }

    @Test
    fun `space reviewers follow review delegation to the parent group`() = withCodeOwners { client ->
        assertEquals(
            "/** @alice.s\n/src/** @alice.s\n/src/gen/**\n/src/sub/** @alice.s\n",
            SpaceCodeOwnersGenerator.generate(mapping, client = client, includeComments = false, mode = CodeOwnersGenerationMode.REVIEWERS),
        )
        assertEquals(
            "/** @alice.s @dan.s\n",
            SpaceCodeOwnersGenerator.generate(OwnershipMapping(mapping.entries.take(1)), client, includeComments = false),
        )
    }

    @Test
    fun `an unknown owner fails naming the group and its file`() = withCodeOwners { client ->
        val error = assertFailsWith<IllegalStateException> {
            GitHubCodeOwnersGenerator.generate(OwnershipMapping(listOf(entry("x/OWNERSHIP", "/x/**", "Nobody"))), client)
        }
        assertEquals(true, error.message?.startsWith("Group 'Nobody' referenced in x/OWNERSHIP does not exist"))
    }
}
