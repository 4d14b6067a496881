// Stand-in for the CodeOwners service, for tests and local runs: keeps directory users and teams,
// group templates, groups (parent, members with reviewer flags, manager, editors, aliases,
// attributes, archived state), group events and the directory sync settings in memory, filled from a
// seed file at start, and answers every call of CodeOwnersClient under /app/rest/v1/. Each request
// needs "Authorization: Bearer <token>" with a token the seed maps to a directory user (the caller).
// Errors use the service's error body: 401 ACCESS_DENIED, 404 NOT_FOUND, 409 CONFLICT, 400 BAD_REQUEST;
// never 5xx. Directory sync syncs from nothing: trigger and rollback only record updates.
// Run: main(args) = port [seed.json] (default stubs/codeowners-seed.json).
package org.jetbrains.patronus.stubs.codeowners

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.server.application.Application
import io.ktor.server.routing.Route
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import java.io.File
import java.util.UUID
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.directory.*
import org.jetbrains.patronus.api.dto.error.PatronusClientErrorKindDto
import org.jetbrains.patronus.api.dto.groups.*
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.serialization.UuidSerializer
import org.jetbrains.patronus.stubs.Fail
import org.jetbrains.patronus.stubs.StandInServer

/** The seed file's shape; tokens map bearer tokens to directory user ids. */
@Serializable
class Seed(
    val tokens: Map<String, @Serializable(UuidSerializer::class) UUID> = emptyMap(),
    val users: List<UserSummaryDto> = emptyList(),
    val teams: List<TeamSummaryDto> = emptyList(),
    val templates: List<Template> = emptyList(),
    val groups: List<Group> = emptyList(),
)

@Serializable
class Template(
    @Serializable(UuidSerializer::class) val id: UUID = UUID.randomUUID(),
    var name: String,
    var minMembers: Int = 0,
    var allowEditByMembers: Boolean = false,
    var managerRequired: Boolean = false,
    var attributes: List<GroupTemplateAttributeDto> = emptyList(),
    var archived: Boolean = false,
)

@Serializable
class Group(
    @Serializable(UuidSerializer::class) val id: UUID = UUID.randomUUID(),
    var name: String,
    var description: String? = null,
    @Serializable(UuidSerializer::class) val templateId: UUID,
    @Serializable(UuidSerializer::class) var parentId: UUID? = null,
    @Serializable(UuidSerializer::class) var managerId: UUID? = null,
    /** Member user id to its reviewer flag. */
    val members: MutableMap<@Serializable(UuidSerializer::class) UUID, Boolean> = LinkedHashMap(),
    var delegateReviewToParent: Boolean = false,
    var editorIds: List<@Serializable(UuidSerializer::class) UUID> = emptyList(),
    val aliases: MutableList<String> = ArrayList(),
    var attributes: Map<String, String> = emptyMap(),
    /** Members or the manager whose rotation is not confirmed yet. */
    val rotated: MutableSet<@Serializable(UuidSerializer::class) UUID> = LinkedHashSet(),
    var archived: Boolean = false,
    val createdAt: Instant = Clock.System.now(),
)

private val json = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }

private fun notFound(what: String): Nothing = throw Fail(HttpStatusCode.NotFound, PatronusClientErrorKindDto.NOT_FOUND, "$what not found")

private fun normalize(name: String) = name.trim().lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-')

private inline fun <reified T> enc(value: T): String = json.encodeToString(value)

/** One request: the caller, its path and query parameters, and its body text. */
private class Call(val caller: UserSummaryDto, val path: Parameters, val query: Parameters, val text: String) {
    fun id(name: String): UUID = UUID.fromString(path[name])
    fun uuid(name: String): UUID? = query[name]?.let(UUID::fromString)
    inline fun <reified T> body(): T = json.decodeFromString(text)

    /** A page of [all] from `cursor` (an offset); no `limit` or `-1` gives all the rest. */
    fun <T> page(all: List<T>): Pair<List<T>, String?> {
        val from = minOf(query["cursor"]?.toInt() ?: 0, all.size)
        val to = query["limit"]?.toInt()?.takeIf { it >= 0 }?.let { minOf(all.size, from + it) } ?: all.size
        return all.subList(from, to) to to.takeIf { it < all.size }?.toString()
    }
}

class CodeOwnersStandIn(seed: Seed) : StandInServer() {
    private val tokens = seed.tokens
    val users: MutableMap<UUID, UserSummaryDto> = seed.users.associateByTo(LinkedHashMap()) { it.id }
    val teams: MutableMap<UUID, TeamSummaryDto> = seed.teams.associateByTo(LinkedHashMap()) { it.id }
    val templates: MutableMap<UUID, Template> = seed.templates.onEach { it.attributes = withIds(it.attributes) }.associateByTo(LinkedHashMap()) { it.id }
    val groups: MutableMap<UUID, Group> = seed.groups.associateByTo(LinkedHashMap()) { it.id }
    val events: MutableList<AuditEventDto> = ArrayList()
    private var sync = DirectorySyncStateDto(false, 60, 30, 10, null, null, false, DirectoryGroupsSyncStatusDto.UP_TO_DATE, null, true, emptyList())
    private val syncUpdates = ArrayList<DirectorySyncUpdateSummaryDto>()
    override fun Application.module() {
        routing { route("/app/rest/v1") { routes() } }
    }

    private fun Route.api(method: HttpMethod, path: String, handler: Call.() -> String) = answer(method, path) { token, text ->
        val caller = tokens[token]?.let(users::get)
            ?: throw Fail(HttpStatusCode.Unauthorized, PatronusClientErrorKindDto.ACCESS_DENIED, "Missing or unknown token")
        Call(caller, parameters, request.queryParameters, text).handler()
    }


    private fun Route.routes() {
        val get = HttpMethod.Get; val post = HttpMethod.Post; val patch = HttpMethod.Patch; val delete = HttpMethod.Delete
        // Directory
        api(get, "directory/users") {
            val q = query["query"]
            val (items, next) = page(users.values.filter { u -> q == null || listOfNotNull(u.fullName, u.email, u.githubUsername).any { it.contains(q, true) } })
            enc(DirectorySearchResponseDto(items, next))
        }
        api(get, "me") { enc(CurrentUserResponseDto(caller)) }
        api(get, "directory/teams") {
            val q = query["query"]
            val (items, next) = page(teams.values.filter { q == null || it.name.contains(q, true) || it.hierarchicalName.contains(q, true) })
            enc(DirectorySearchResponseDto(items, next))
        }
        api(get, "directory/teams/{id}/members") {
            val team = teams[id("id")] ?: notFound("Team ${path["id"]}")
            enc(DirectorySearchResponseDto(users.values.filter { it.teamId == team.id }, null))
        }
        api(get, "directory/sync") { enc(sync) }
        api(get, "directory/sync/updates") { page(syncUpdates.reversed()).let { (items, next) -> enc(DirectorySyncUpdatesPageDto(items, next)) } }
        api(get, "directory/sync/updates/{id}/diff") {
            val u = syncUpdates.firstOrNull { it.id == path["id"]?.toLong() } ?: notFound("Directory sync update ${path["id"]}")
            enc(DirectorySyncUpdateDetailDto(u.id, u.kind, u.appliedAt, u.actor, DirectorySyncUpdateDiffDto(listOf(), listOf(), listOf(), listOf(), listOf(), listOf())))
        }
        api(patch, "directory/sync/settings") {
            val p = body<DirectorySyncPatchRequestDto>()
            sync = sync.copy(
                enabled = p.enabled ?: sync.enabled, syncIntervalMinutes = p.syncIntervalMinutes ?: sync.syncIntervalMinutes,
                updateRetentionDays = p.updateRetentionDays ?: sync.updateRetentionDays,
                minRetainedUpdatesCount = p.minRetainedUpdatesCount ?: sync.minRetainedUpdatesCount,
            )
            enc(sync)
        }
        api(post, "directory/sync/trigger") { recordSync(DirectorySyncUpdateKindDto.SYNC, null, null) }
        api(post, "directory/sync/rollback") {
            val r = body<DirectorySyncRollbackRequestDto>()
            syncUpdates.firstOrNull { it.id == r.updateId } ?: notFound("Directory sync update ${r.updateId}")
            recordSync(DirectorySyncUpdateKindDto.ROLLBACK, r.updateId, r.description)
        }

        // Groups, read
        api(get, "groups") { page(listed()).let { (items, next) -> enc(GroupListResponseDto(items.map { item(it) }, next)) } }
        api(get, "groups/hierarchy-search") {
            val (matches, next) = page(matching().filter { !it.archived })
            val paths = matches.map { g -> generateSequence(g) { it.parentId?.let(groups::get) }.toList().reversed() }
            enc(GroupHierarchySearchResponseDto(paths.flatten().distinct().map { item(it) }, paths.map { p -> GroupHierarchySearchPathDto(p.map { it.id }) }, next))
        }
        api(get, "groups/lookup/{segment}") { detail(lookupGroup(path["segment"]!!)) }
        api(get, "groups/{id}") { detail(group(id("id"))) }
        api(get, "groups/names") {
            val scope = uuid("subtreeGroupId")?.let { listOf(group(it)) + descendants(it) } ?: groups.values.toList()
            val (items, next) = page(scope.filter { !it.archived && inDirectoryRoot(it) })
            enc(GroupNamesResponseDto(items.map { GroupNameItemDto(it.id, it.name) }, next))
        }
        api(get, "groups/name-availability") {
            val owner = nameOwner(query["name"]!!, uuid("excludeGroupId"))
            enc(GroupNameAvailabilityDto(owner == null, owner?.name))
        }
        api(get, "suggestions/groups") {
            val q = query["query"].orEmpty()
            enc(GroupSuggestionsResponseDto(groups.values.filter { g -> !g.archived && (g.name.contains(q, true) || g.aliases.any { it.contains(q, true) }) }
                .take(20).map { GroupSuggestionDto(it.id, it.name) }))
        }
        api(get, "suggestions/groups/parent-candidates") {
            val child = uuid("childGroupId")
            val excluded = child?.let { descendants(it).map(Group::id) + it }.orEmpty()
            enc(GroupSuggestionsResponseDto(groups.values.filter { !it.archived && it.templateId == uuid("templateId") && it.id !in excluded && it.name.contains(query["query"].orEmpty(), true) }
                .take(query["limit"]?.toInt() ?: 20).map { GroupSuggestionDto(it.id, it.name) }))
        }

        // Groups, write
        api(post, "groups") {
            val r = body<GroupCreateRequestDto>()
            template(r.templateId); checkName(r.name, null)
            r.parentGroupId?.let(::group); r.managerId?.let(::user); r.memberIds.forEach(::user)
            val g = Group(name = r.name, description = r.description, templateId = r.templateId, parentId = r.parentGroupId, managerId = r.managerId,
                delegateReviewToParent = r.delegateReviewToParent, attributes = r.attributes.associate { it.key to it.value })
            r.memberIds.forEach { g.members[it] = r.reviewerIds?.contains(it) ?: true }
            groups[g.id] = g
            event(AuditEventTypeDto.GROUP_CREATED, "Group '${g.name}' created", g)
            detail(g)
        }
        api(patch, "groups/{id}") {
            val g = group(id("id")); val p = body<GroupPatchRequestDto>()
            p.updateMask.forEach { field ->
                val type = when (field) {
                    "name" -> { checkName(p.name!!, g.id); g.name = p.name; AuditEventTypeDto.GROUP_NAME_CHANGED }
                    "description" -> { g.description = p.description; AuditEventTypeDto.GROUP_DESCRIPTION_CHANGED }
                    "parentGroupId" -> {
                        p.parentGroupId?.let { require(it != g.id && descendants(g.id).none { d -> d.id == it }) { "A group cannot be its own ancestor" }; group(it) }
                        g.parentId = p.parentGroupId; AuditEventTypeDto.GROUP_PARENT_CHANGED
                    }
                    "delegateReviewToParent" -> { g.delegateReviewToParent = p.delegateReviewToParent == true; AuditEventTypeDto.GROUP_REVIEW_DELEGATION_CHANGED }
                    "managerId" -> { g.managerId = p.managerId?.also(::user); AuditEventTypeDto.GROUP_MANAGER_CHANGED }
                    "editorIds" -> { g.editorIds = p.editorIds.orEmpty().onEach(::user); AuditEventTypeDto.EDITORS_UPDATED }
                    "attributes" -> { g.attributes = p.attributes.orEmpty().associate { it.key to it.value }; AuditEventTypeDto.GROUP_ATTRIBUTE_CHANGED }
                    else -> throw IllegalArgumentException("Unknown update mask field '$field'")
                }
                event(type, "Group '${g.name}': $field changed", g)
            }
            detail(g)
        }
        api(post, "groups/{id}/archive") {
            val g = group(id("id")); val r = body<ArchiveGroupRequestDto>()
            val target = r.targetGroupId?.let(::group)
            g.archived = true
            if (target != null && r.transferNames) { target.aliases += listOf(g.name) + g.aliases; g.aliases.clear() }
            if (target != null && r.reparentSubgroups) children(g.id).forEach { it.parentId = target.id }
            event(AuditEventTypeDto.GROUP_ARCHIVED, "Group '${g.name}' archived", g)
            enc(ArchiveGroupResponseDto(target?.takeIf { r.transferNames }?.let { GroupRefDto(it.id, it.name) }))
        }
        api(post, "groups/{id}/unarchive") {
            val g = group(id("id")); val r = body<UnarchiveGroupRequestDto>()
            checkName(r.name ?: g.name, g.id)
            r.name?.let { g.name = it }; r.parentGroupId?.let { g.parentId = group(it).id }
            g.archived = false
            event(AuditEventTypeDto.GROUP_UNARCHIVED, "Group '${g.name}' unarchived", g)
            detail(g)
        }

        // Members
        api(post, "groups/{id}/members") {
            val g = group(id("id")); val r = body<AddGroupMemberRequestDto>()
            g.members[user(r.userId).id] = r.reviewerState != ReviewerStateDto.NONE
            event(AuditEventTypeDto.MEMBER_ADDED, "${user(r.userId).fullName} added to '${g.name}'", g)
            detail(g)
        }
        api(post, "groups/{id}/members/bulk") {
            val g = group(id("id")); val r = body<BulkAddGroupMembersRequestDto>()
            r.userIds.forEach { g.members[user(it).id] = r.reviewerState != ReviewerStateDto.NONE; event(AuditEventTypeDto.MEMBER_ADDED, "${user(it).fullName} added to '${g.name}'", g) }
            detail(g)
        }
        api(delete, "groups/{id}/members/{user}") {
            val g = group(id("id")); val u = member(g, id("user"))
            g.members.remove(u.id); g.rotated.remove(u.id)
            event(AuditEventTypeDto.MEMBER_REMOVED, "${u.fullName} removed from '${g.name}'", g)
            detail(g)
        }
        api(patch, "groups/{id}/members/{user}") {
            val g = group(id("id")); val u = member(g, id("user"))
            g.members[u.id] = body<UpdateGroupMemberRequestDto>().reviewerState != ReviewerStateDto.NONE
            event(AuditEventTypeDto.MEMBER_REVIEWER_CHANGED, "${u.fullName} reviewer flag changed in '${g.name}'", g)
            detail(g)
        }
        api(post, "groups/{id}/members/{user}/rotation-confirmation") {
            val g = group(id("id")); val u = member(g, id("user"))
            g.rotated.remove(u.id)
            event(AuditEventTypeDto.MEMBER_ROTATION_CONFIRMED, "Rotation of ${u.fullName} confirmed in '${g.name}'", g)
            detail(g)
        }
        api(post, "groups/{id}/manager/rotation-confirmation") {
            val g = group(id("id"))
            g.rotated.remove(g.managerId ?: notFound("Manager of '${g.name}'"))
            event(AuditEventTypeDto.GROUP_MANAGER_ROTATION_CONFIRMED, "Manager rotation confirmed in '${g.name}'", g)
            detail(g)
        }

        // Aliases
        api(post, "groups/{id}/aliases") {
            val g = group(id("id")); val name = body<AddGroupAliasRequestDto>().name
            checkName(name, null); g.aliases += name
            event(AuditEventTypeDto.ALIAS_ADDED, "Alias '$name' added to '${g.name}'", g)
            detail(g)
        }
        api(delete, "groups/{id}/aliases/{alias}") {
            val g = group(id("id")); val alias = alias(g, path["alias"]!!)
            g.aliases.remove(alias)
            event(AuditEventTypeDto.ALIAS_REMOVED, "Alias '$alias' removed from '${g.name}'", g)
            detail(g)
        }
        api(post, "groups/{id}/aliases/{alias}/transfer") {
            val g = group(id("id")); val alias = alias(g, path["alias"]!!)
            val target = group(body<TransferGroupAliasRequestDto>().targetGroupId)
            g.aliases.remove(alias); target.aliases += alias
            event(AuditEventTypeDto.ALIASES_TRANSFERRED_OUT, "Alias '$alias' moved to '${target.name}'", g)
            event(AuditEventTypeDto.ALIASES_TRANSFERRED_IN, "Alias '$alias' moved from '${g.name}'", target)
            detail(g)
        }

        // Events and audit (newest first)
        api(get, "groups/{id}/events") {
            val g = group(id("id"))
            page(events.filter { it.groupId == g.id }.reversed()).let { (items, next) -> enc(GroupEventsResponseDto(items, next)) }
        }
        api(post, "groups/events/replay-all") { "" } // the groups are kept current, so replaying changes nothing
        api(get, "groups/audit") {
            val groupIds = query.getAll("groupId").orEmpty().map(UUID::fromString)
            val templateIds = query.getAll("templateId").orEmpty().map(UUID::fromString)
            val actors = query.getAll("actor").orEmpty()
            page(events.reversed().filter { e ->
                (groupIds.isEmpty() || e.groupId in groupIds) && (templateIds.isEmpty() || e.templateId in templateIds) &&
                    (actors.isEmpty() || actors.any { if (it == "system") e.actor.type == AuditEventActorTypeDto.SYSTEM else it == "directory-user:${e.actor.id}" })
            }).let { (items, next) -> enc(AuditEventsPageDto(items, next)) }
        }

        // Group templates
        api(get, "groups/templates") { enc(GroupTemplateListResponseDto(templates.values.filter { !it.archived || query["includeArchived"] == "true" }.map { summary(it) })) }
        api(post, "groups/templates") {
            val r = body<GroupTemplateCreateRequestDto>()
            checkTemplateName(r.name, null)
            val t = Template(name = r.name, minMembers = r.minMembers, allowEditByMembers = r.allowEditByMembers, managerRequired = r.managerRequired, attributes = withIds(r.attributes))
            templates[t.id] = t
            event(AuditEventTypeDto.TEMPLATE_CREATED, "Template '${t.name}' created", tpl = t)
            templateDetail(t)
        }
        api(get, "groups/templates/{id}") { templateDetail(template(id("id"))) }
        api(get, "groups/templates/lookup/{segment}") {
            val seg = path["segment"]!!
            templateDetail(runCatching { UUID.fromString(seg) }.getOrNull()?.let(templates::get)
                ?: templates.values.firstOrNull { normalize(it.name) == normalize(seg) } ?: notFound("Template '$seg'"))
        }
        api(patch, "groups/templates/{id}") {
            val t = template(id("id")); val p = body<GroupTemplatePatchRequestDto>()
            p.updateMask.forEach { field ->
                when (field) {
                    "name" -> { checkTemplateName(p.name!!, t.id); t.name = p.name }
                    "minMembers" -> t.minMembers = p.minMembers!!
                    "allowEditByMembers" -> t.allowEditByMembers = p.allowEditByMembers!!
                    "managerRequired" -> t.managerRequired = p.managerRequired!!
                    "attributes" -> t.attributes = withIds(p.attributes.orEmpty())
                    else -> throw IllegalArgumentException("Unknown update mask field '$field'")
                }
            }
            event(AuditEventTypeDto.TEMPLATE_UPDATED, "Template '${t.name}' updated", tpl = t)
            templateDetail(t)
        }
        api(post, "groups/templates/{id}/archive") {
            val t = template(id("id"))
            t.archived = true
            event(AuditEventTypeDto.TEMPLATE_ARCHIVED, "Template '${t.name}' archived", tpl = t)
            ""
        }
        api(post, "groups/templates/{id}/unarchive") {
            val t = template(id("id")); val name = body<GroupTemplateUnarchiveRequestDto>().name
            name?.let { checkTemplateName(it, t.id); t.name = it }
            t.archived = false
            event(AuditEventTypeDto.TEMPLATE_UNARCHIVED, "Template '${t.name}' unarchived", tpl = t)
            templateDetail(t)
        }
        api(get, "groups/templates/name-availability") {
            val n = normalize(query["name"]!!)
            enc(GroupTemplateNameAvailabilityDto(templates.values.none { it.id != uuid("excludeTemplateId") && normalize(it.name) == n }))
        }
        api(get, "suggestions/groups/templates") {
            enc(GroupTemplateSuggestionsResponseDto(templates.values.filter { !it.archived }.map { GroupTemplateSuggestionDto(it.id, it.name) }))
        }

        // Service pings
        api(get, "pong") { enc(S2sPingPongResponseDto("pong")) }
        api(get, "ping-patronus") {
            enc(S2sPingPongResponseDto(if (query["forwardPrincipal"] == "false") "pong" else "pong for ${caller.fullName}"))
        }
    }

    // Lookups that answer 404 or 409
    private fun user(id: UUID) = users[id] ?: notFound("Directory user $id")
    private fun group(id: UUID) = groups[id] ?: notFound("Group $id")
    private fun template(id: UUID) = templates[id] ?: notFound("Group template $id")
    private fun member(g: Group, id: UUID) = if (id in g.members) user(id) else notFound("Member $id of group '${g.name}'")
    private fun alias(g: Group, name: String) = g.aliases.firstOrNull { it.equals(name, true) } ?: notFound("Alias '$name' of group '${g.name}'")

    private fun lookupGroup(seg: String): Group =
        runCatching { UUID.fromString(seg) }.getOrNull()?.let(groups::get)
            ?: groups.values.firstOrNull { it.name.equals(seg, true) }
            ?: groups.values.firstOrNull { g -> g.aliases.any { it.equals(seg, true) } }
            ?: groups.values.firstOrNull { normalize(it.name) == normalize(seg) }
            ?: notFound("Group '$seg'")

    /** The active group holding [name] as its name or an alias, other than [except]. */
    private fun nameOwner(name: String, except: UUID?): Group? = normalize(name).let { n ->
        groups.values.firstOrNull { g -> g.id != except && !g.archived && (normalize(g.name) == n || g.aliases.any { normalize(it) == n }) }
    }

    private fun checkName(name: String, except: UUID?) = nameOwner(name, except)?.let {
        throw Fail(HttpStatusCode.Conflict, PatronusClientErrorKindDto.CONFLICT, "Name '$name' is already taken by group '${it.name}'")
    }

    private fun checkTemplateName(name: String, except: UUID?) = templates.values.firstOrNull { it.id != except && normalize(it.name) == normalize(name) }?.let {
        throw Fail(HttpStatusCode.Conflict, PatronusClientErrorKindDto.CONFLICT, "Name '$name' is already taken by template '${it.name}'")
    }

    private fun withIds(attributes: List<GroupTemplateAttributeDto>) = attributes.map { if (it.id == null) it.copy(id = UUID.randomUUID()) else it }

    private fun children(id: UUID) = groups.values.filter { it.parentId == id }
    private fun descendants(id: UUID): List<Group> = children(id).flatMap { listOf(it) + descendants(it.id) }

    private fun roles(g: Group, userId: UUID) = listOfNotNull(
        GroupCallerRoleDto.MANAGER.takeIf { g.managerId == userId },
        GroupCallerRoleDto.MEMBER.takeIf { userId in g.members },
        GroupCallerRoleDto.EDITOR.takeIf { userId in g.editorIds },
    )

    private fun needsAttention(g: Group) = template(g.templateId).let { t -> g.members.size < t.minMembers || (t.managerRequired && g.managerId == null) } || g.rotated.isNotEmpty()

    /** Why [g] matches `query`: its name or normalized name, an alias, or its manager, a member or an editor by name or email. */
    private fun Call.reasons(g: Group): List<GroupListMatchReasonDto> {
        val q = query["query"] ?: return emptyList()
        fun hit(vararg texts: String?) = texts.any { it != null && it.contains(q, true) }
        fun people(ids: Collection<UUID>, reason: (String, String) -> GroupListMatchReasonDto) =
            ids.map(::user).filter { hit(it.fullName, it.email) }.map { reason(it.fullName, it.email) }
        return listOfNotNull(GroupListMatchReasonDto.Name.takeIf { hit(g.name, normalize(g.name)) }) + g.aliases.filter { hit(it) }.map(GroupListMatchReasonDto::Alias) +
            people(listOfNotNull(g.managerId), GroupListMatchReasonDto::Manager) + people(g.members.keys, GroupListMatchReasonDto::Member) +
            people(g.editorIds, GroupListMatchReasonDto::Editor)
    }

    /** Groups matching `query` (see [reasons]) and `filter`. */
    private fun Call.matching(): List<Group> {
        return groups.values.filter { g ->
            (query["query"] == null || reasons(g).isNotEmpty()) &&
                when (query["filter"]) {
                    "my" -> roles(g, caller.id).isNotEmpty()
                    "requires-attention" -> needsAttention(g)
                    else -> true
                }
        }
    }

    /** The groups GET groups lists: [matching], within the subtree or level asked for. */
    private fun Call.listed(): List<Group> {
        val subtree = uuid("subtreeGroupId")?.let(::group)
        val recursive = query["recursive"] != "false"
        val scope = when (subtree) {
            null -> if (recursive) groups.values.toList() else groups.values.filter { it.parentId == null }
            else -> listOfNotNull(subtree.takeIf { query["includeSubtreeRoot"] != "false" }) + if (recursive) descendants(subtree.id) else children(subtree.id)
        }
        val matches = matching().toSet()
        return scope.filter { g ->
            g in matches && (!g.archived || query["includeArchived"] == "true") && uuid("templateId").let { it == null || it == g.templateId } &&
                uuid("participantId").let { it == null || roles(g, it).isNotEmpty() } && inDirectoryRoot(g)
        }
    }

    /** Whether a member of [g] belongs to the directory team `directoryRootTeamId` or a team beneath it; true without it. */
    private fun Call.inDirectoryRoot(g: Group): Boolean {
        val root = uuid("directoryRootTeamId") ?: return true
        return g.members.keys.any { id -> generateSequence(user(id).teamId) { teams[it]?.parentId }.any { it == root } }
    }

    private fun url(g: Group) = "${url}groups/${g.id}"

    private fun member(g: Group, id: UUID, reviewer: Boolean): GroupMemberDto {
        val u = user(id); val team = u.teamId?.let(teams::get)?.hierarchicalName
        return GroupMemberDto(GroupPrincipalTypeDto.DIRECTORY_USER, "$id", u.fullName, u.email, u.githubUsername, u.spaceUsername,
            u.teamId, u.teamName, team, u.teamId, u.teamName, team, id in g.rotated, reviewer)
    }

    private fun members(g: Group) = g.members.map { (id, reviewer) -> member(g, id, reviewer) }

    private fun manager(g: Group) = g.managerId?.let { member(g, it, false) }?.run {
        GroupManagerDto(type, id, fullName, email, githubUsername, spaceUsername, teamId, teamName, teamHierarchicalName,
            confirmedTeamId, confirmedTeamName, confirmedTeamHierarchicalName, rotated)
    }

    private fun reviewers(g: Group) =
        if (g.delegateReviewToParent) GroupReviewersDto.ParentDelegate() else GroupReviewersDto.Reviewers(members(g).filter { it.isReviewer })

    private fun hasSubgroups(g: Group) = children(g.id).any { !it.archived }

    private fun Call.item(g: Group): GroupListItemDto {
        val fields = query["fields"]?.split(",").orEmpty()
        fun <T> f(name: String, value: () -> T): T? = if (name in fields) value() else null
        return GroupListItemDto(
            g.id, g.name, normalize(g.name), url(g), g.parentId, hasSubgroups(g), needsAttention(g),
            callerRoles = f("callerRoles") { roles(g, caller.id) },
            templateId = f("templateId") { g.templateId },
            templateName = f("templateName") { template(g.templateId).name },
            members = f("members") { members(g) },
            reviewers = f("reviewers") { reviewers(g) },
            manager = f("manager") { manager(g) },
            aliases = f("aliases") { g.aliases.map { GroupListAliasDto(it, normalize(it)) } },
            attributes = f("attributes") { g.attributes.map { (k, v) -> GroupListAttributeDto(k, v) } },
            matchReasons = f("matchReasons") { reasons(g) },
            archived = g.archived,
            reviewInheritanceMode = ReviewInheritanceModeDto.fromLegacy(g.delegateReviewToParent),
        )
    }

    private fun Call.detail(g: Group): String {
        val t = template(g.templateId)
        val members = members(g); val roles = roles(g, caller.id)
        val keys = (t.attributes.map { it.key } + g.attributes.keys).distinct()
        return enc(GroupDetailDto(
            g.id, g.name, normalize(g.name), url(g), g.description, t.id,
            GroupTemplateInfoDto(t.id, t.name, t.minMembers, t.managerRequired, t.allowEditByMembers),
            parent = g.parentId?.let { GroupRefDto(it, group(it).name) },
            hasSubgroups = hasSubgroups(g),
            manager = manager(g),
            managerMissing = t.managerRequired && g.managerId == null,
            callerRoles = roles,
            members = members,
            reviewers = reviewers(g),
            editors = g.editorIds.map { id -> user(id).let { GroupEditorDto(GroupPrincipalTypeDto.DIRECTORY_USER, "$id", it.fullName, it.email, it.githubUsername, it.spaceUsername, it.teamId, it.teamName, it.teamId?.let(teams::get)?.hierarchicalName) } },
            tooFewMembers = members.size < t.minMembers,
            attributes = keys.map { k ->
                val required = t.attributes.any { it.key == k && it.required }
                GroupAttributeDto(k, g.attributes[k], requiredByTemplate = required, missingValue = required && g.attributes[k] == null)
            },
            aliases = g.aliases.map { GroupAliasDto(it, false) },
            callerPermissions = GroupPermissionsDto(canEdit = roles.isNotEmpty(), canArchive = GroupCallerRoleDto.MANAGER in roles),
            createdAt = g.createdAt,
            archived = g.archived,
        ))
    }

    private fun activeGroups(t: Template) = groups.values.count { it.templateId == t.id && !it.archived }

    private fun summary(t: Template) = GroupTemplateSummaryDto(t.id, t.name, normalize(t.name), activeGroups(t), t.minMembers, t.allowEditByMembers, t.managerRequired, t.attributes, t.archived)

    private fun templateDetail(t: Template) = enc(GroupTemplateDetailDto(t.id, t.name, normalize(t.name), t.minMembers, t.allowEditByMembers, t.managerRequired,
        t.attributes, activeGroups(t), GroupTemplatePermissionsDto(canEdit = true, canArchive = true), t.archived))

    private fun Call.event(type: AuditEventTypeDto, description: String, g: Group? = null, tpl: Template? = g?.let { template(it.templateId) }) {
        events += AuditEventDto(events.size + 1L, Clock.System.now(), AuditEventActorDto(AuditEventActorTypeDto.USER, "${caller.id}", caller.fullName, caller.email),
            type, description, g?.id, g?.name, tpl?.id, tpl?.name)
    }

    private fun Call.recordSync(kind: DirectorySyncUpdateKindDto, target: Long?, description: String?): String {
        val now = Clock.System.now()
        syncUpdates += DirectorySyncUpdateSummaryDto(syncUpdates.size + 1L, kind, target, description, now,
            DirectorySyncUpdateActorDto(caller.fullName, caller.email), 0, 0, 0, 0, 0, 0)
        sync = sync.copy(lastSyncAt = now, lastSyncAppliedChanges = false, lastGroupsSyncAt = now)
        return enc(sync)
    }

    companion object {
        fun fromJson(seed: String) = CodeOwnersStandIn(json.decodeFromString<Seed>(seed))
        fun fromFile(path: String) = fromJson(File(path).readText())
    }
}

fun main(args: Array<String>) {
    CodeOwnersStandIn.fromFile(args.getOrNull(1) ?: "stubs/codeowners-seed.json").start(args.firstOrNull()?.toInt() ?: 8080, wait = true)
}
