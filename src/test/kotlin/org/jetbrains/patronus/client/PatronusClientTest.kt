/*
 * Exercises PatronusClient end to end against a PatronusStandIn server. One server and one
 * authenticated client are shared by all tests of the class, so robots started in one test stay
 * visible in later ones. Each test starts or changes something through the client and reads it
 * back through other calls, checking that options, owners, statuses, branch data, settings and
 * error types survive the round trip. Where a count or list must be exact, a test uses a source
 * branch or repository that no other test touches.
 */
package org.jetbrains.patronus.client

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.jetbrains.patronus.client.error.PatronusConflictError
import org.jetbrains.patronus.client.error.PatronusNotFoundError
import org.jetbrains.patronus.client.model.ApiCaller
import org.jetbrains.patronus.client.model.BranchRestoredBy
import org.jetbrains.patronus.client.model.ExternalLinkType
import org.jetbrains.patronus.client.model.MergeProfileVisibilityFilter
import org.jetbrains.patronus.client.model.NotificationLevel
import org.jetbrains.patronus.client.model.PatronusOptions
import org.jetbrains.patronus.client.model.Principal
import org.jetbrains.patronus.client.model.PushMode
import org.jetbrains.patronus.client.model.RobotProblemSeverity
import org.jetbrains.patronus.client.model.RobotStatus
import org.jetbrains.patronus.client.model.RobotType
import org.jetbrains.patronus.client.model.SlackNotificationChannel
import org.jetbrains.patronus.client.model.SourceBranchDeletePolicy
import org.jetbrains.patronus.client.model.UiSettings
import org.jetbrains.patronus.client.model.UserSettings
import org.jetbrains.patronus.client.model.UserSettingsReset
import org.jetbrains.patronus.stubs.patronus.PatronusStandIn
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.TestInstance
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PatronusClientTest {
    /**
     * Started at construction; the single flag given here is what the feature-flag test expects to
     * read back.
     */
    private val server = PatronusStandIn(flags = mapOf("new-ui" to "on")).apply { start() }
    /**
     * Authenticates as alice, which later assertions expect as robot owner, API caller and branch
     * restorer.
     */
    private val client = PatronusClient(server.url, PatronusClientAuth.SpaceToken("alice"))

    /**
     * Closes the client before the server it talks to.
     */
    @AfterAll
    fun stop() {
        client.close()
        server.close()
    }

    /**
     * Common start of a safe push into main with fail-fast disabled; callers vary only the source
     * branch and cherry-pick targets, and runBlocking hands back the start result.
     */
    private fun safePush(source: String = "feature", cherryPickInto: List<String> = emptyList()) = runBlocking {
        client.startSafePush("PRJ", "repo", source, "main", options = PatronusOptions.build(PatronusOptions.DisableFailFast), cherryPickInto = cherryPickInto)
    }

    @Test
    fun `starts robots of every kind and checks whether one can start`() = runBlocking {
        val started = safePush()
        // The returned URL is the server URL, which already ends with a slash, followed by robot/
        // and the new id.
        assertEquals("${server.url}robot/${started.robotId}", started.url)
        val robot = client.getRobot(started.robotId)
        assertEquals(RobotType.SAFE_PUSH, robot.type)
        assertEquals(PushMode.REBASE_AUTOSQUASH, robot.pushMode)
        // DisableFailFast reaches the robot as this single option key with value true.
        assertEquals(mapOf("patronus.flags.fail.fast.disable" to "true"), robot.options)
        assertEquals("alice", (robot.owner as Principal.User).id)

        // Silences the deprecation warning of the legacy emergency start; the robot it creates
        // must report isEmergency.
        @Suppress("DEPRECATION")
        assertTrue(client.getRobot(client.startSafePushLegacyEmergency("PRJ", "repo", "hotfix", "main", emergency = true).robotId).isEmergency)
        val web = client.startWebUiRobot("PRJ/repo", "ui", "main", PushMode.MERGE)
        assertEquals(RobotType.WEB_UI, client.getRobot(web.robotId).type)

        // Standard output is swapped for a buffer around startMerge so the printed output can be
        // inspected, and restored in finally even if the call throws.
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out))
        val merge = try {
            client.startMerge("PRJ", "repo", "nightly", "dev", "main", PushMode.SQUASH_ALL, SourceBranchDeletePolicy.ALWAYS,
                indicatorBuildId = "42", slackNotificationChannels = listOf(SlackNotificationChannel("C1", NotificationLevel.FINAL_FAILURE_ONLY)))
        } finally {
            System.setOut(stdout)
        }
        // With indicatorBuildId set, the buildDetachedFromAgent service message is expected in the
        // captured output.
        assertTrue("##teamcity[buildDetachedFromAgent]" in out.toString())
        assertEquals("nightly", client.getRobot(merge.robotId).name)

        // With the Me visibility filter the default profile is still listed.
        val check = client.checkCanStartMerge("PRJ", "repo", "main", MergeProfileVisibilityFilter.Me)
        assertTrue(check.supported)
        assertEquals(listOf("default"), check.profiles.map { it.id })
        // This two-argument form takes a repository alias instead of project and repository.
        assertTrue(client.checkCanStartMerge("repo-alias", "main").supported)
    }

    @Test
    fun `startMerge refuses to detach without a build id before sending anything`() = runBlocking {
        // Counts robots first so the final assertion proves the rejected call created none.
        val before = client.getRobots().robots.size
        assertFailsWith<IllegalStateException> {
            // Asking to detach without indicatorBuildId must throw IllegalStateException on the
            // client side.
            client.startMerge("PRJ", "repo", "r", "dev", "main", PushMode.REBASE, SourceBranchDeletePolicy.NEVER, detachTeamCityBuildFromAgent = true)
        }
        assertEquals(before, client.getRobots().robots.size)
    }

    @Test
    fun `cancels and restarts a robot`() = runBlocking {
        val id = safePush().robotId
        // Cancel must show as CANCELED; the robot behind the id returned by restart must be
        // RUNNING.
        client.cancelRobot(id)
        assertEquals(RobotStatus.CANCELED, client.getRobotStatus(id).robotStatus)
        val restarted = client.restartRobot(id)
        assertEquals(RobotStatus.RUNNING, client.getRobot(restarted.robotId).status)
        // The url in the restart result must equal what getRobotUrl builds for that id.
        assertEquals(client.getRobotUrl(restarted.robotId), restarted.url)
    }

    @Test
    fun `reads robots and their details`() = runBlocking {
        // The source branch reads is used by no other test, so filtering by owner and branch
        // returns exactly this robot.
        val id = safePush(source = "reads", cherryPickInto = listOf("release")).robotId
        val list = client.getRobots(owner = "alice", sourceBranch = "reads", withOptionalChecks = false)
        assertEquals(listOf(id), list.robots.map { it.id })
        assertEquals("alice", list.me.id)
        assertEquals(RobotStatus.RUNNING, client.getRobotStatus(id).robotStatus)
        // The robot just started is expected to have no commits, links, checks or errors yet.
        assertEquals(0, client.getRobotChanges(id).commitsNumber)
        assertEquals(0, client.getRobotExternalLinks(id, 5, arrayOf(ExternalLinkType.YOUTRACK)).totalExternalLinksCount)
        assertTrue(client.getRobotChecks(id).teamCity.isEmpty())
        assertTrue(client.getRobotProblems(id, RobotProblemSeverity.ERROR).problems.isEmpty())
        // The graph starts at the target branch main and lists release, the cherry-pick target
        // given at start.
        val graph = client.getCherryPickGraph(id)
        assertEquals("main", graph.currentGraphNode)
        assertEquals(listOf("release"), graph.graph!!.getValue("main").thenCherryPickInto)
        // An unknown attempt id surfaces as PatronusNotFoundError rather than a generic failure.
        assertFailsWith<PatronusNotFoundError> { client.getTeamCityCheckAttemptDetails(UUID.randomUUID()) }
    }

    @Test
    fun `unknown robot gives the typed not-found error`() = runBlocking {
        // A random UUID belongs to no robot; the typed error must also mention not found.
        val e = assertFailsWith<PatronusNotFoundError> { client.getRobot(UUID.randomUUID()) }
        assertTrue(e.message!!.contains("not found"))
    }

    @Test
    fun `suggests branches of the repository`() = runBlocking {
        // Two robots in a repository no other test uses, so suggestions come only from these
        // branches.
        client.startWebUiRobot("suggest/repo", "feature/login", "release/1", PushMode.REBASE)
        client.startWebUiRobot("suggest/repo", "bugfix/crash", "main", PushMode.REBASE)
        // Query rel matches only release/1 among targets; an empty query returns every source
        // branch, in the order the robots were started.
        assertEquals(listOf("release/1"), client.getStartDialogTargetBranchSuggestions("rel", "suggest/repo").items.map { it.name })
        assertEquals(listOf("feature/login", "bugfix/crash"), client.getStartDialogSourceBranchSuggestions("", "suggest/repo").items.map { it.name })
    }

    @Test
    fun `restores robot branches`() = runBlocking {
        // Restores under the server's suggested name; a second restore with that name must fail
        // with PatronusConflictError, leaving one restored branch, credited to alice.
        val id = safePush(source = "lost").robotId
        val name = client.getRobotRestoreBranchNameSuggestion(id).name
        assertEquals(name, client.restoreRobotBranch(id, name).branch.name)
        assertFailsWith<PatronusConflictError> { client.restoreRobotBranch(id, name) }
        val restored = client.getRobotRestoredBranches(id)
        assertEquals(1, restored.totalNumber)
        assertEquals("alice", (restored.branches.single().restoredBy as BranchRestoredBy.User).id)
    }

    @Test
    fun `updates and resets user settings`() = runBlocking {
        // Sets only the ui part; resetting with ui = true must clear it back to null.
        client.updateCurrentUserSettings(UserSettings(ui = UiSettings(showLocalTime = true)))
        assertEquals(true, client.getCurrentUserSettings().ui?.showLocalTime)
        client.resetCurrentUserSettings(UserSettingsReset(ui = true))
        assertNull(client.getCurrentUserSettings().ui)
    }

    @Test
    fun `reads feature flags, the caller and pings`() = runBlocking {
        // Only the flag passed to the server at construction is listed.
        assertEquals(listOf("new-ui" to "on"), client.getFeatureFlags().flags.map { it.name to it.value })
        assertEquals("alice", (client.whoami() as ApiCaller.User).id)
        // A second client using the internal bearer token is reported as an internal service, not
        // a user; use closes it afterwards.
        PatronusClient(server.url, PatronusClientAuth.InternalBearerToken).use { assertTrue(it.whoami() is ApiCaller.InternalService) }
        assertEquals("pong", client.pong().message)
        // With forwardPrincipal = false the code owners ping answers a plain pong.
        assertEquals("pong", client.pingCodeOwners(forwardPrincipal = false).message)
    }
}
