/*
 * Tests each group of CodeOwnersClient calls against a CodeOwnersStandIn seeded from SEED. Every
 * test runs inside withStandIn, which gives it a fresh server and a client as receiver, so writes
 * in one test never reach another. Assertions rest on the seed: Root with child Child and a
 * separate Other, alias oth on Other, users ALICE, BOB and CAROL, and token a mapped to ALICE.
 * Error tests check that HTTP statuses arrive as typed errors, and the last test checks that
 * closing the client leaves an injected HttpClient open.
 */
package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import kotlinx.coroutines.isActive
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersAccessDeniedError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersConflictError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersNotFoundError
import org.jetbrains.patronus.codeowner.client.model.*
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CodeOwnersClientTest {

    @Test
    fun `groups read - list, hierarchy search, lookup, by id, names, name availability, suggestions`() = withStandIn {
        // Filter MY yields only Root, the one seeded group where ALICE is manager or member;
        // fields ask for template name and members.
        val mine = getGroups(filter = GroupListFilter.MY, fields = setOf(GroupListField.TEMPLATE_NAME, GroupListField.MEMBERS)).items.single()
        assertEquals("Root" to "Team", mine.name to mine.templateName)
        assertEquals(listOf(ALICE, BOB), mine.members!!.map { it.id.value })
        // manager was not among the requested fields, so it comes back null even though ALICE
        // manages Root.
        assertNull(mine.manager)
        // recursive = false keeps only top-level groups, so Child is left out.
        assertEquals(listOf("Root", "Other"), getGroups(recursive = false).items.map { it.name })
        // Root's subtree without its root and without recursion leaves only Root's direct child.
        assertEquals(listOf("Child"), getGroups(subtreeGroupId = ROOT, includeSubtreeRoot = false, recursive = false).items.map { it.name })
        val reasons = setOf(GroupListField.MATCH_REASONS)
        // Matching ignores case: OTH hits both the name Other and the alias oth, each reported as
        // its own match reason.
        assertEquals(listOf(GroupListMatchReason.Name, GroupListMatchReason.Alias("oth")), getGroups(query = "OTH", fields = reasons).items.single().matchReasons)
        val (name, email) = "Alice" to "alice@example.com"
        // A query on the start of ALICE's e-mail hits Root twice, once as manager and once as
        // member.
        assertEquals(listOf(GroupListMatchReason.Manager(name, email), GroupListMatchReason.Member(name, email)), getGroups(query = "alice@", fields = reasons).items.single().matchReasons)

        // Hierarchy search returns the id path from Root down to the matching Child, plus items
        // for every group on that path.
        val search = getGroupsHierarchySearch(query = "child")
        assertEquals(listOf(listOf(ROOT, CHILD)), search.paths.map { p -> p.groupIds.map { it.value } })
        assertEquals(setOf("Root", "Child"), search.items.map { it.name }.toSet())

        // Lookup by name also accepts an alias.
        assertEquals(OTHER, lookupGroup(GroupLookup.ByName("oth")).id.value)
        val root = lookupGroup(GroupLookup.ById(GroupId(ROOT)))
        assertTrue(root.hasSubgroups)
        // Root's reviewers are its members flagged true in the seed, here only ALICE.
        assertEquals(listOf(ALICE), (root.reviewers as GroupReviewers.Reviewers).reviewers.map { it.id.value })
        // Lookup by id and getGroupById must return equal objects.
        assertEquals(root, getGroupById(ROOT))
        assertEquals(listOf("Root", "Child"), getGroupNames(subtreeGroupId = ROOT).items.map { it.name })
        // The check ignores case and names the group, Other, that already holds oth.
        assertEquals(GroupNameAvailability(false, "Other"), checkGroupNameAvailability("OTH"))
        // Excluding Other's own id frees its name, as when a group keeps its name on rename.
        assertTrue(checkGroupNameAvailability("Other", excludeGroupId = OTHER).available)
        assertEquals(listOf("Other"), getGroupSuggestions("oth").map { it.name })
        // Only Other is offered as a parent for Root; neither Root itself nor its child Child is
        // suggested.
        assertEquals(listOf("Other"), suggestParentGroups(TEMPLATE, childGroupId = ROOT).map { it.name })
    }

    @Test
    fun `groups write - create, patch, archive, unarchive`() = withStandIn {
        // Creates New under Root with manager BOB, member CAROL and the slack attribute the seeded
        // Team template requires.
        val created = createGroup(GroupCreateRequest(
            name = "New", description = "d", templateId = TemplateId(TEMPLATE), parentGroupId = GroupId(ROOT), managerId = DirectoryUserId(BOB),
            memberIds = listOf(DirectoryUserId(CAROL)), attributes = listOf(GroupAttributeInput("slack", "#new")),
        ))
        val id = created.id.value
        assertEquals(ROOT, created.parent?.id?.value)
        assertEquals("#new", created.attributes.single().value)
        // Renaming to oth conflicts with Other's alias, so names and aliases cannot collide.
        assertFailsWith<CodeOwnersConflictError> { patchGroup(id, GroupPatchRequest(listOf(GroupPatchField.NAME), name = "oth")) }

        // PARENT_GROUP_ID is listed while parentGroupId stays unset, which moves the group to the
        // top level.
        val patched = patchGroup(id, GroupPatchRequest(listOf(GroupPatchField.NAME, GroupPatchField.PARENT_GROUP_ID), name = "Renamed"))
        assertEquals("Renamed", patched.name)
        assertNull(patched.parent)

        // Archiving into Other turns the group's current name Renamed into an alias of Other after
        // oth, and hides the group from the default list.
        assertEquals(OTHER, archiveGroup(id, targetGroupId = OTHER).aliasedTo?.id?.value)
        assertEquals(listOf("oth", "Renamed"), getGroupById(OTHER).aliases.map { it.name })
        assertFalse(getGroups().items.any { it.id.value == id })

        // Unarchiving under a new name brings the group back with archived false.
        val back = unarchiveGroup(id, GroupUnarchiveRequest(name = "Revived"))
        assertEquals("Revived" to false, back.name to back.archived)
    }

    @Test
    fun `members - add, bulk add, remove, reviewer flag, rotation confirmations`() = withStandIn {
        // CAROL joins Other without the reviewer flag; bulk add to Child keeps BOB first and
        // appends ALICE and CAROL in request order.
        assertFalse(addGroupMember(OTHER, CAROL, isReviewer = false).members.single { it.id.value == CAROL }.isReviewer)
        assertEquals(listOf(BOB, ALICE, CAROL), bulkAddGroupMembers(CHILD, listOf(DirectoryUserId(ALICE), DirectoryUserId(CAROL))).members.map { it.id.value })
        val flagged = setGroupMemberReviewer(OTHER, CAROL, true)
        // Flagging CAROL makes Other's reviewers BOB then CAROL; removing her leaves only BOB as a
        // member.
        assertEquals(listOf(BOB, CAROL), (flagged.reviewers as GroupReviewers.Reviewers).reviewers.map { it.id.value })
        assertEquals(listOf(BOB), removeGroupMember(OTHER, CAROL).members.map { it.id.value })

        // The seed marks both ALICE and BOB of Root as rotated; confirming BOB clears only his
        // mark, and manager ALICE stays rotated until the manager confirmation.
        val confirmed = confirmGroupMemberRotation(ROOT, BOB)
        assertFalse(confirmed.members.single { it.id.value == BOB }.rotated)
        assertTrue(confirmed.manager!!.rotated)
        assertFalse(confirmGroupManagerRotation(ROOT).manager!!.rotated)
    }

    @Test
    fun `aliases - add, transfer, delete`() = withStandIn {
        // New aliases are appended; OTH on Root conflicts with Other's oth despite the different
        // case.
        assertEquals(listOf("oth", "o2"), addGroupAlias(OTHER, "o2").aliases.map { it.name })
        assertFailsWith<CodeOwnersConflictError> { addGroupAlias(ROOT, "OTH") }
        // Transferring oth to Root leaves Other with o2, and name lookup of oth now finds Root.
        assertEquals(listOf("o2"), transferGroupAlias(OTHER, "oth", TransferGroupAliasRequest(GroupId(ROOT))).aliases.map { it.name })
        assertEquals(ROOT, lookupGroup(GroupLookup.ByName("oth")).id.value)
        assertEquals(emptyList(), deleteGroupAlias(OTHER, "o2").aliases)
    }

    @Test
    fun `events and audit - group events, replay, audit page`() = withStandIn {
        // Two writes by ALICE: an alias added on Other, then a member removed from Root.
        addGroupAlias(OTHER, "o2")
        removeGroupMember(ROOT, BOB)
        // Group events are per group, so Other shows only its alias event.
        assertEquals(listOf(AuditEventType.ALIAS_ADDED), getGroupEvents(OTHER).items.map { it.eventType })
        // Replay runs between the writes and the audit queries; the audit must still show exactly
        // those two writes.
        replayAllGroupEvents()
        val audit = getAuditEvents(actorFilters = listOf(AuditActorFilter.DirectoryUser(DirectoryUserId(ALICE))))
        // Filtered by actor ALICE, the audit lists Root before Other, the reverse of the write
        // order, so the newest entry comes first.
        assertEquals(listOf("Root", "Other"), audit.items.map { it.groupName })
        assertEquals(ALICE, audit.items.first().actor.id?.value)
        assertEquals(listOf(AuditEventType.MEMBER_REMOVED), getAuditEvents(groupIds = listOf(GroupId(ROOT))).items.map { it.eventType })
        // No change was made by the system actor, so that filter yields nothing.
        assertTrue(getAuditEvents(actorFilters = listOf(AuditActorFilter.System)).items.isEmpty())
    }

    @Test
    fun `group templates - list, create, get, lookup, patch, archive, unarchive, name availability, suggestions`() = withStandIn {
        // Creates Squad with one optional jira attribute; it is listed after the seeded Team.
        val created = createGroupTemplate(GroupTemplateCreateRequest("Squad", 2, true, false, listOf(GroupTemplateAttributeInput(key = "jira", required = false))))
        val tid = created.id.value
        assertEquals(listOf("Team", "Squad"), getGroupTemplates().map { it.name })
        assertEquals(created, getGroupTemplateById(tid))
        // Template lookup by name and the availability check both ignore case.
        assertEquals(created, lookupGroupTemplate(GroupTemplateLookup.ByName("squad")))
        assertFalse(checkGroupTemplateNameAvailability("SQUAD").available)
        assertTrue(checkGroupTemplateNameAvailability("Squad", excludeTemplateId = tid).available)

        // Only listed fields apply: minMembers becomes 3, and the attributes, resent with their
        // ids, turn required.
        val patched = patchGroupTemplate(tid, GroupTemplatePatchRequest(
            listOf(TemplatePatchField.MIN_MEMBERS, TemplatePatchField.ATTRIBUTES), minMembers = 3,
            attributes = created.attributes.map { GroupTemplateAttributeInput(it.id, it.key, true) },
        ))
        assertEquals(3, patched.minMembers)
        assertEquals(created.attributes.map { it.copy(required = true) }, patched.attributes)

        // An archived template drops out of suggestions but stays listable with includeArchived;
        // unarchiving can rename it.
        archiveGroupTemplate(tid)
        assertEquals(listOf("Team"), getGroupTemplateSuggestions().map { it.name })
        assertTrue(getGroupTemplates(includeArchived = true).single { it.id.value == tid }.archived)
        assertEquals("Squad 2", unarchiveGroupTemplate(tid, GroupTemplateUnarchiveRequest("Squad 2")).name)
    }

    @Test
    fun `directory - users, current user, teams, team members`() = withStandIn {
        // Directory data comes from the seeded users, all in team Build under the hierarchical
        // name Eng / Build.
        assertEquals(listOf("Bob"), getDirectoryUsers(query = "bob").items.map { it.fullName })
        // All three seeded e-mails share the searched domain.
        assertEquals(3, searchDirectoryUsers("example.com").size)
        // The current user is the owner of token a, ALICE.
        assertEquals(ALICE, getCurrentDirectoryUser()?.id?.value)
        assertEquals(listOf(TEAM), getDirectoryTeams(query = "eng").items.map { it.id.value })
        assertEquals(listOf("Eng / Build"), searchDirectoryTeams("build").map { it.hierarchicalName })
        assertEquals(listOf("Alice", "Bob", "Carol"), getDirectoryTeamMembers(TEAM).map { it.fullName })
    }

    @Test
    fun `directory sync - state, settings, trigger, updates, detail, rollback`() = withStandIn {
        // Sync starts disabled; each setter returns the updated state carrying the new value.
        assertFalse(getDirectorySyncState().enabled)
        assertTrue(setDirectorySyncEnabled(true).enabled)
        assertEquals(15, setDirectorySyncIntervalMinutes(15).syncIntervalMinutes)
        assertEquals(7, setDirectorySyncUpdateRetentionDays(7).updateRetentionDays)
        assertEquals(5, setDirectorySyncMinRetainedUpdatesCount(5).minRetainedUpdatesCount)
        // A requested sync must record a time and leave exactly one SYNC update.
        assertNotNull(requestDirectorySyncNow().lastSyncAt)

        val sync = getDirectorySyncUpdates().items.single()
        assertEquals(DirectorySyncUpdateKind.SYNC, sync.kind)
        assertEquals(emptyList(), getDirectorySyncUpdateDetail(sync.id.value).diff.usersAdded)
        // Rollback adds a ROLLBACK update, listed first, that points back to the sync; an unknown
        // update id must raise CodeOwnersNotFoundError.
        rollbackDirectorySync(sync.id.value, "undo")
        val rollback = getDirectorySyncUpdates().items.first()
        assertEquals(DirectorySyncUpdateKind.ROLLBACK to sync.id, rollback.kind to rollback.rollbackTargetUpdateId)
        assertFailsWith<CodeOwnersNotFoundError> { rollbackDirectorySync(99, "no such update") }
    }

    @Test
    fun `service pings - pong and ping of the merge-robot service`() = withStandIn {
        assertEquals("pong", pong().message)
        // By default the caller is forwarded and the reply names ALICE's full name; without
        // forwarding it is a plain pong.
        assertEquals("pong for Alice", pingPatronus().message)
        assertEquals("pong", pingPatronus(forwardPrincipal = false).message)
    }

    @Test
    fun `an unknown group answers 404 as CodeOwnersNotFoundError with the server's description`() = withStandIn {
        // The error message is the server's description, passed through unchanged.
        assertEquals("Group 'nope' not found", assertFailsWith<CodeOwnersNotFoundError> { lookupGroup(GroupLookup.ByName("nope")) }.message)
    }

    @Test
    fun `an unknown token answers 401 as access denied`() = withStandIn(token = "nope") {
        assertFailsWith<CodeOwnersAccessDeniedError> { getGroups() }
    }

    @Test
    fun `paging follows nextCursor to the last page`() = withStandIn {
        val names = mutableListOf<String>()
        var cursor: String? = null
        do {
            val page = getGroups(cursor = cursor, limit = 2)
            names += page.items.map { it.name }
            cursor = page.nextCursor
        } while (cursor != null)
        assertEquals(listOf("Root", "Child", "Other"), names)
    }

    @Test
    fun `close leaves an injected HttpClient open`() {
        // The client was handed an HttpClient it did not create, so close must leave it active;
        // the test closes it itself, and port 1 is never contacted.
        val http = HttpClient()
        CodeOwnersClient(http, "http://localhost:1/", CodeOwnersClientAuth.SpaceToken("a")).close()
        assertTrue(http.isActive)
        http.close()
    }
}
