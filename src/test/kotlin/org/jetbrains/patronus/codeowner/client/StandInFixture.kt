/*
 * Shared fixture for the code owners client tests: fixed UUIDs, a JSON seed built from them, and
 * withStandIn, which starts a CodeOwnersStandIn from the seed, opens a client for a token and
 * closes both afterwards.
 */
package org.jetbrains.patronus.codeowner.client

import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.jetbrains.patronus.stubs.codeowners.CodeOwnersStandIn

/**
 * Pads n to twelve decimal digits as the last UUID group, so id(1001) gives
 * 00000000-0000-0000-0000-000000001001.
 */
fun id(n: Int): UUID = UUID.fromString("00000000-0000-0000-0000-%012d".format(n))

val ALICE = id(1); val BOB = id(2); val CAROL = id(3); val TEAM = id(101); val TEMPLATE = id(201)
val ROOT = id(1001); val CHILD = id(1002); val OTHER = id(1003)

/**
 * Each user gets an e-mail from the lowercased name and belongs to team TEAM.
 */
private fun user(n: Int, name: String) =
    """{"id":"${id(n)}","fullName":"$name","email":"${name.lowercase()}@example.com","profileUrl":null,"githubUsername":null,"teamId":"$TEAM","teamName":"Build"}"""

/** Alice (token "a") manages Root; Child (Bob's) delegates review to Root; Bob (token "b") manages Other. */
val SEED = """{
  "tokens": {"a": "$ALICE", "b": "$BOB"},
  "users": [${user(1, "Alice")}, ${user(2, "Bob")}, ${user(3, "Carol")}],
  "teams": [{"id":"$TEAM","name":"Build","hierarchicalName":"Eng / Build"}],
  "templates": [{"id":"$TEMPLATE","name":"Team","minMembers":1,"managerRequired":true,"attributes":[{"key":"slack","required":true}]}],
  "groups": [
    {"id":"$ROOT","name":"Root","templateId":"$TEMPLATE","managerId":"$ALICE","members":{"$ALICE":true,"$BOB":false},"rotated":["$ALICE","$BOB"]},
    {"id":"$CHILD","name":"Child","templateId":"$TEMPLATE","parentId":"$ROOT","managerId":"$BOB","members":{"$BOB":true},"delegateReviewToParent":true},
    {"id":"$OTHER","name":"Other","templateId":"$TEMPLATE","managerId":"$BOB","members":{"$BOB":true},"aliases":["oth"],"attributes":{"slack":"#other"}}
  ]
}"""

/** Runs [block] with a client (bearer [token]) against a fresh stand-in on a free port, filled from [seed]. */
fun withStandIn(token: String = "a", seed: String = SEED, block: suspend CodeOwnersClient.(CodeOwnersStandIn) -> Unit) {
    CodeOwnersStandIn.fromJson(seed).use { standIn ->
        standIn.start(0)
        CodeOwnersClient(standIn.url, CodeOwnersClientAuth.SpaceToken(token)).use { runBlocking { it.block(standIn) } }
    }
}
