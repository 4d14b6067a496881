/*
 * Wraps a Ktor HttpClient into typed suspend calls for a REST API covering directory users and
 * teams, directory sync, groups, group templates, audit events and service pings. Every public
 * call builds its request through prepareRequest, which checks the path, attaches authentication
 * and JSON headers and resolves the full URL. Each call then sends the request and runs
 * ensureSuccess. For most calls it then decodes the text body with the shared json instance into a
 * DTO that toModel maps to a client model. Request bodies are encoded to JSON strings by that same
 * instance before setBody. The client closes its HttpClient only when it built that client itself.
 */
package org.jetbrains.patronus.codeowner.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.directory.CurrentUserResponseDto
import org.jetbrains.patronus.api.dto.directory.DirectorySearchResponseDto
import org.jetbrains.patronus.api.dto.directory.UserSummaryDto
import org.jetbrains.patronus.codeowner.client.mappers.toModel
import org.jetbrains.patronus.codeowner.client.model.DirectoryEntriesPage
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserSummary
import org.jetbrains.patronus.api.dto.directory.DirectorySyncStateDto
import org.jetbrains.patronus.api.dto.directory.TeamSummaryDto
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncState
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamSearchPurpose
import org.jetbrains.patronus.codeowner.client.model.DirectoryTeamSummary
import java.util.UUID
import io.ktor.client.request.post
import kotlin.text.Charsets
import kotlinx.serialization.decodeFromString
import org.jetbrains.patronus.api.dto.directory.DirectorySyncPatchRequestDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdateDetailDto
import org.jetbrains.patronus.api.dto.directory.DirectorySyncUpdatesPageDto
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdateDetail
import org.jetbrains.patronus.codeowner.client.model.DirectorySyncUpdatesPage
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlinx.serialization.encodeToString
import org.jetbrains.patronus.api.dto.directory.DirectorySyncRollbackRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupHierarchySearchResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupListResponseDto
import org.jetbrains.patronus.codeowner.client.model.GroupHierarchySearchPage
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListFilter
import org.jetbrains.patronus.codeowner.client.model.GroupListPage
import org.jetbrains.patronus.api.dto.groups.GroupDetailDto
import org.jetbrains.patronus.api.dto.groups.GroupNamesResponseDto
import org.jetbrains.patronus.codeowner.client.mappers.toDto
import org.jetbrains.patronus.codeowner.client.model.GroupCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupDetail
import org.jetbrains.patronus.codeowner.client.model.GroupNamesPage
import io.ktor.client.statement.HttpStatement
import org.jetbrains.patronus.api.dto.groups.ArchiveGroupResponseDto
import org.jetbrains.patronus.codeowner.client.model.ArchiveGroupResponse
import org.jetbrains.patronus.codeowner.client.model.GroupArchiveRequest
import org.jetbrains.patronus.codeowner.client.model.GroupLookup
import org.jetbrains.patronus.codeowner.client.model.GroupPatchRequest
import org.jetbrains.patronus.api.dto.groups.AddGroupMemberRequestDto
import org.jetbrains.patronus.codeowner.client.model.GroupUnarchiveRequest
import io.ktor.client.request.delete
import io.ktor.client.request.patch
import io.ktor.client.statement.HttpResponse
import org.jetbrains.patronus.api.dto.groups.BulkAddGroupMembersRequestDto
import org.jetbrains.patronus.api.dto.groups.UpdateGroupMemberRequestDto
import org.jetbrains.patronus.codeowner.client.model.DirectoryUserId
import org.jetbrains.patronus.api.dto.groups.AddGroupAliasRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupNameAvailabilityDto
import org.jetbrains.patronus.codeowner.client.model.GroupNameAvailability
import org.jetbrains.patronus.codeowner.client.model.TransferGroupAliasRequest
import org.jetbrains.patronus.api.dto.groups.GroupEventsResponseDto
import org.jetbrains.patronus.api.dto.groups.GroupSuggestionsResponseDto
import org.jetbrains.patronus.codeowner.client.model.GroupEventsPage
import org.jetbrains.patronus.codeowner.client.model.GroupSuggestion
import org.jetbrains.patronus.api.dto.groups.AuditEventsPageDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateListResponseDto
import org.jetbrains.patronus.codeowner.client.model.AuditActorFilter
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSummary
import org.jetbrains.patronus.codeowner.client.model.TemplateId
import org.jetbrains.patronus.api.dto.groups.GroupTemplateDetailDto
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateCreateRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateDetail
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateLookup
import org.jetbrains.patronus.api.dto.groups.GroupTemplatePatchRequestDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateUnarchiveRequestDto
import org.jetbrains.patronus.codeowner.client.model.GroupTemplatePatchRequest
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateUnarchiveRequest
import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.groups.GroupTemplateNameAvailabilityDto
import org.jetbrains.patronus.api.dto.groups.GroupTemplateSuggestionsResponseDto
import org.jetbrains.patronus.api.dto.s2s.S2sPingPongResponseDto
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateNameAvailability
import org.jetbrains.patronus.codeowner.client.model.GroupTemplateSuggestion
import org.jetbrains.patronus.codeowner.client.model.S2sPingPongResult
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodeURLPathPart
import io.ktor.http.isSuccess
import io.ktor.http.userAgent
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonBuilder
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersError
import org.jetbrains.patronus.codeowner.client.groups.mappers.toCodeOwnersException
import org.jetbrains.patronus.api.dto.groups.ReviewerStateDto

/**
 * Holds the base URL, the authentication and the HttpClient, and manageKtorClient records whether
 * close() must close that client. Instances come only through the two public constructors, because
 * the primary constructor is private.
 */
@Suppress("TooManyFunctions")
class CodeOwnersClient private constructor(
    url: String,
    private val authentication: CodeOwnersClientAuth,
    private val httpClient: HttpClient,
    private val manageKtorClient: Boolean,
) : AutoCloseable {
   
    /**
     * Base URL with every trailing slash removed, so joining it with one slash and a path never
     * doubles the slash at the join; a URL ending in "/base//" ends in "/base" here.
     */
    val effectiveUrl: String = url.trimEnd('/')
    /**
     * API prefix with slashes trimmed at both ends, so "/api/" becomes "api"; every endpoint path
     * below is this prefix followed by "/rest/v1/...", which gives "api/rest/v1/me" for the
     * current-user call.
     */
    private val effectiveApiPrefix: String = authentication.apiPrefix.trim('/')

   
    /**
     * Decodes every response body and encodes every request body in this class. ignoreUnknownKeys
     * lets responses carry fields the DTOs lack; with explicitNulls off, null properties are left
     * out when encoding. encodeDefaults keeps its default of false, so a property still equal to
     * its default value is not written either.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    // Same value as effectiveUrl.
    val serviceUrl: String
        get() = effectiveUrl

   
    /**
     * Builds and owns a new HttpClient from httpClientConfig, so close() will close it. The
     * default lambda installs ContentNegotiation with JSON settings matching the json field;
     * passing any other lambda replaces that default entirely rather than adding to it.
     */
    constructor(
        url: String,
        authentication: CodeOwnersClientAuth,
        httpClientConfig: HttpClientConfig<*>.() -> Unit = {
            install(ContentNegotiation) {
                json(
                    Json {
                        ignoreUnknownKeys = true
                        explicitNulls = false
                    }
                )
            }
        },
    ) : this(
        url = url,
        authentication = authentication,
        httpClient = HttpClient { httpClientConfig(this) },
        manageKtorClient = true,
    )

   
    /**
     * Uses a caller-supplied HttpClient that this instance does not own: close() leaves it open,
     * and the caller stays responsible for closing it. The parameter order puts the client first,
     * unlike the other constructor.
     */
    constructor(
        httpClient: HttpClient,
        url: String,
        auth: CodeOwnersClientAuth,
    ) : this(
        url = url,
        authentication = auth,
        httpClient = httpClient,
        manageKtorClient = false,
    )

    
    /**
     * Fetches one page of directory users. Each optional argument becomes a query parameter only
     * when set, and includeInactive only when true, so a call with all defaults sends a bare GET.
     * The returned nextCursor is what the caller passes back as cursor to get the following page.
     */
    suspend fun getDirectoryUsers(
        query: String? = null,
        includeInactive: Boolean = false,
        cursor: String? = null,
        limit: Int? = null,
    ): DirectoryEntriesPage<DirectoryUserSummary> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/users")
            if (query != null) parameter("query", query)
            if (includeInactive) parameter("includeInactive", "true")
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }.apply {
            // ensureSuccess must run before the body is read as a DTO, so an error payload turns
            // into an exception instead of failing to decode as a search response.
            ensureSuccess()
        }.bodyAsText(Charsets.UTF_8)

        // The generic type argument selects the serializer for the user item type; each item is
        // then mapped to the client model while nextCursor is passed on unchanged.
        val dto = json.decodeFromString<DirectorySearchResponseDto<UserSummaryDto>>(response)
        return DirectoryEntriesPage(dto.items.map { it.toModel() }, dto.nextCursor)
    }

   
    /**
     * Returns only the first page: no cursor or limit is sent, so the server's own page size
     * applies, and later matches are dropped along with the nextCursor.
     */
    suspend fun searchDirectoryUsers(
        query: String,
        includeInactive: Boolean = false,
    ): List<DirectoryUserSummary> {
        return getDirectoryUsers(query = query, includeInactive = includeInactive).items
    }

    
    /**
     * Returns null when the decoded response carries no user, instead of throwing; a non-success
     * status still throws through ensureSuccess.
     */
    suspend fun getCurrentDirectoryUser(): DirectoryUserSummary? {
        val responseBody = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/me")
        }.apply { ensureSuccess() }.bodyAsText(Charsets.UTF_8)

        return json.decodeFromString<CurrentUserResponseDto>(responseBody).user?.toModel()
    }

    /**
     * Fetches one page of directory teams, sending each optional argument only when set. A purpose
     * other than GENERAL is sent as its enum constant name, so renaming a constant changes the
     * value on the wire.
     */
    suspend fun getDirectoryTeams(
        query: String? = null,
        purpose: DirectoryTeamSearchPurpose = DirectoryTeamSearchPurpose.GENERAL,
        cursor: String? = null,
        limit: Int? = null,
    ): DirectoryEntriesPage<DirectoryTeamSummary> {
        val httpResponse = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/teams")
            query?.let { parameter("query", it) }
            // GENERAL is the server default, so it is not sent
            if (purpose != DirectoryTeamSearchPurpose.GENERAL) parameter("purpose", purpose.name)
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }.apply { ensureSuccess() }
        // bodyAsText without an explicit charset uses the charset the response declares and falls
        // back on UTF-8, while most other calls here pass UTF-8 directly.
        val dto = json.decodeFromString<DirectorySearchResponseDto<TeamSummaryDto>>(httpResponse.bodyAsText())
        return DirectoryEntriesPage(
            items = dto.items.map { it.toModel() },
            nextCursor = dto.nextCursor,
        )
    }

    /**
     * Like searchDirectoryUsers, returns only the first page of matches for the given purpose.
     */
    suspend fun searchDirectoryTeams(query: String, purpose: DirectoryTeamSearchPurpose = DirectoryTeamSearchPurpose.GENERAL): List<DirectoryTeamSummary> {
        return getDirectoryTeams(query = query, purpose = purpose).items
    }

    /**
     * Makes one request with no cursor or limit and returns the items of that single response; any
     * nextCursor in it is discarded.
     */
    suspend fun getDirectoryTeamMembers(teamId: UUID): List<DirectoryUserSummary> {
        val httpResponse = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/teams/$teamId/members")
        }.apply { ensureSuccess() }
        return json.decodeFromString<DirectorySearchResponseDto<UserSummaryDto>>(httpResponse.bodyAsText()).items.map { it.toModel() }
    }

    /**
     * Reads the current sync state; the same DTO shape is decoded from the trigger, settings and
     * rollback responses below.
     */
    suspend fun getDirectorySyncState(): DirectorySyncState {
        val httpResponse = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync")
        }.apply { ensureSuccess() }
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }

    /**
     * Pages through recorded sync updates with the same cursor scheme as the directory searches;
     * cursor and limit are sent only when non-null.
     */
    suspend fun getDirectorySyncUpdates(cursor: String? = null, limit: Int? = null): DirectorySyncUpdatesPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/updates")
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }
        response.ensureSuccess()
        return json.decodeFromString<DirectorySyncUpdatesPageDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * updateId is written into the path as a plain number, so 42 requests
     * ".../sync/updates/42/diff".
     */
    suspend fun getDirectorySyncUpdateDetail(updateId: Long): DirectorySyncUpdateDetail {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/updates/$updateId/diff")
        }
        response.ensureSuccess()
        return json.decodeFromString<DirectorySyncUpdateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Each of these four setters sends a settings PATCH with a single field set. The other fields
     * stay at their constructor defaults and, with encodeDefaults off, are left out of the JSON,
     * so each call sends only the field it changes.
     */
    suspend fun setDirectorySyncEnabled(enabled: Boolean): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(enabled = enabled))

    suspend fun setDirectorySyncIntervalMinutes(syncIntervalMinutes: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(syncIntervalMinutes = syncIntervalMinutes))

    suspend fun setDirectorySyncUpdateRetentionDays(updateRetentionDays: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(updateRetentionDays = updateRetentionDays))

    suspend fun setDirectorySyncMinRetainedUpdatesCount(minRetainedUpdatesCount: Int): DirectorySyncState =
        patchDirectorySyncState(DirectorySyncPatchRequestDto(minRetainedUpdatesCount = minRetainedUpdatesCount))

    /**
     * Posts without a body to ask for an immediate sync and returns the state as given in that
     * same response.
     */
    suspend fun requestDirectorySyncNow(): DirectorySyncState {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/directory/sync/trigger")
        }
        response.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Builds the request by hand. prepareRequest runs first because it sets URL, headers and auth
     * on the builder. Next comes the method, which would otherwise stay at the builder's default
     * GET, and finally the JSON body. The response must succeed before it is decoded as the new
     * sync state.
     */
    private suspend fun patchDirectorySyncState(
        request: DirectorySyncPatchRequestDto,
    ): DirectorySyncState {
        val builder = HttpRequestBuilder()
        builder.prepareRequest("${effectiveApiPrefix}/rest/v1/directory/sync/settings")
        builder.method = HttpMethod.Patch
        builder.setBody(json.encodeToString(request))
        val httpResponse = httpClient.request(builder)
        httpResponse.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }

    /**
     * Sends the update id and description as the JSON body and returns the resulting sync state.
     * Setting the body before the method works here because both only write builder fields that
     * are read when the request is sent.
     */
    suspend fun rollbackDirectorySync(updateId: Long, description: String): DirectorySyncState {
        val builder = HttpRequestBuilder()
        builder.prepareRequest("${effectiveApiPrefix}/rest/v1/directory/sync/rollback")
        builder.setBody(json.encodeToString(DirectorySyncRollbackRequestDto(updateId, description)))
        builder.method = HttpMethod.Post
        val httpResponse = httpClient.request(builder)
        httpResponse.ensureSuccess()
        return json.decodeFromString<DirectorySyncStateDto>(httpResponse.bodyAsText()).toModel()
    }

    /**
     * Lists groups; only filters that differ from their defaults are sent as query parameters.
     */
    suspend fun getGroups(
        query: String? = null,
        filter: GroupListFilter = GroupListFilter.ALL,
        templateId: UUID? = null,
        subtreeGroupId: UUID? = null,
        includeSubtreeRoot: Boolean = true,
        recursive: Boolean = true,
        participantId: UUID? = null,
        directoryRootTeamId: UUID? = null,
        includeArchived: Boolean = false,
        fields: Set<GroupListField> = emptySet(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupListPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups")
            query?.let { parameter("query", it) }
            if (filter != GroupListFilter.ALL) parameter("filter", filter.wireValue)
            // UUID arguments are sent in their toString form.
            templateId?.let { parameter("templateId", it) }
            subtreeGroupId?.let { parameter("subtreeGroupId", it) }
            // includeSubtreeRoot and recursive default to true, so they appear only as the literal
            // "false"; includeArchived works the other way round and appears only as "true".
            if (!includeSubtreeRoot) parameter("includeSubtreeRoot", "false")
            if (!recursive) parameter("recursive", "false")
            participantId?.let { parameter("participantId", it) }
            directoryRootTeamId?.let { parameter("directoryRootTeamId", it) }
            if (includeArchived) parameter("includeArchived", "true")
            if (fields.isNotEmpty()) {
                // Selected fields go out as one comma-separated parameter in the set's iteration
                // order, each by its wireValue; two fields with wire values a and b yield
                // fields=a,b.
                parameter("fields", fields.joinToString(",") { it.wireValue })
            }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }

        response.ensureSuccess()
        val body = response.bodyAsText()
        val dto = json.decodeFromString<GroupListResponseDto>(body)
        return dto.toModel()
    }

    /**
     * Searches the group hierarchy.
     */
    suspend fun getGroupsHierarchySearch(
        query: String? = null,
        filter: GroupListFilter = GroupListFilter.ALL,
        fields: Set<GroupListField> = emptySet(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupHierarchySearchPage {
        // Takes a subset of getGroups' arguments and encodes them the same way: filter only when
        // not ALL, fields comma-joined by wireValue, cursor and limit only when set.
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/hierarchy-search")
            query?.let { parameter("query", it) }
            if (filter != GroupListFilter.ALL) parameter("filter", filter.wireValue)
            if (fields.isNotEmpty()) {
                parameter("fields", fields.joinToString(",") { it.wireValue })
            }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }

        response.ensureSuccess()
        val body = response.bodyAsText()
        return json.decodeFromString<GroupHierarchySearchResponseDto>(body).toModel()
    }

    /**
     * Lists group names in pages; the subtree and directory root team arguments narrow the result
     * and are sent only when given.
     */
    public suspend fun getGroupNames(
        subtreeGroupId: UUID? = null,
        directoryRootTeamId: UUID? = null,
        cursor: String? = null,
        limit: Int? = null,
    ): GroupNamesPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/names")
            subtreeGroupId?.let { parameter("subtreeGroupId", it) }
            directoryRootTeamId?.let { parameter("directoryRootTeamId", it) }
            cursor?.let { parameter("cursor", it) }
            limit?.let { parameter("limit", it) }
        }
        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupNamesResponseDto>(body)

        return dto.toModel()
    }

    /**
     * Posts the mapped DTO of request as the JSON body and returns the created group as the server
     * describes it.
     */
    public suspend fun createGroup(request: GroupCreateRequest): GroupDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups", request.toDto())
        }
        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupDetailDto>(body)

        return dto.toModel()
    }

    /**
     * groupId goes into the path in UUID string form; any non-success status surfaces as an
     * exception thrown by ensureSuccess.
     */
    public suspend fun getGroupById(groupId: UUID): GroupDetail {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId")
        }
        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupDetailDto>(body)

        return dto.toModel()
    }

    /**
     * Resolves a group by id or by name through one endpoint. toPathSegment picks the UUID string
     * or the raw name, and toUrlPathSegment percent-encodes it so a name with spaces stays one
     * path segment; "core team" is sent as "core%20team".
     */
    public suspend fun lookupGroup(
        groupLookup: GroupLookup,
    ): GroupDetail {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(path = "$effectiveApiPrefix/rest/v1/groups/lookup/${groupLookup.toPathSegment().toUrlPathSegment()}")
        requestBuilder.method = HttpMethod.Get
        // HttpStatement.execute sends the prepared builder and returns the response, which is then
        // checked and decoded like the other calls.
        val response = HttpStatement(requestBuilder, httpClient).execute()
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Sends request.toDto() as a PATCH body. Fields the DTO leaves at their defaults are not
     * serialized, so they do not appear in the body at all.
     */
    public suspend fun patchGroup(
        groupId: UUID,
        request: GroupPatchRequest,
    ): GroupDetail {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = "$effectiveApiPrefix/rest/v1/groups/${groupId}",
            body = request.toDto(),
        )
        requestBuilder.method = HttpMethod.Patch
        val response = HttpStatement(requestBuilder, httpClient).execute()
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Posts the archive request to the group's archive endpoint and returns the archive response
     * model rather than the group detail.
     */
    public suspend fun archiveGroup(
        groupId: UUID,
        request: GroupArchiveRequest,
    ): ArchiveGroupResponse {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.prepareRequest(
            path = "$effectiveApiPrefix/rest/v1/groups/${groupId}/archive",
            body = request.toDto(),
        )
        requestBuilder.method = HttpMethod.Post
        val response = HttpStatement(requestBuilder, httpClient).execute()
        response.ensureSuccess()
        return json.decodeFromString<ArchiveGroupResponseDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    // Global owners move along only when a target group is given.
    public suspend fun archiveGroup(
        groupId: UUID,
        targetGroupId: UUID? = null,
    ): ArchiveGroupResponse = archiveGroup(
        groupId = groupId,
        request = GroupArchiveRequest(
            targetGroupId?.let(::GroupId),
            targetGroupId != null,
        ),
    )

    /**
     * POST group unarchive
     *
     */
    public suspend fun unarchiveGroup(groupId: UUID, request: GroupUnarchiveRequest = GroupUnarchiveRequest()): GroupDetail {
        // The request body is JSON-encoded to a String before it is sent
        val response = httpClient.post {
            // A body is always sent, built from a default GroupUnarchiveRequest when the caller
            // passes none.
            prepareRequest("${effectiveApiPrefix}/rest/v1/groups/${groupId}/unarchive", request.toDto())
        }
        response.ensureSuccess()
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * POST group add member
     *
     */
    public suspend fun addGroupMember(groupId: UUID, userId: UUID, isReviewer: Boolean = true): GroupDetail {
        val response = httpClient.post {
            // isReviewer is converted through ReviewerStateDto.fromLegacy before sending, so
            // callers keep a Boolean argument while the body carries the reviewer state DTO.
            prepareRequest("${effectiveApiPrefix}/rest/v1/groups/${groupId}/members", AddGroupMemberRequestDto(userId, ReviewerStateDto.fromLegacy(isReviewer)))
        }
        response.ensureSuccess()
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * Adds many [userIds] to the group [groupId] in one call. [isReviewer] applies to every user in the batch.
     */
    public suspend fun bulkAddGroupMembers(
        groupId: UUID,
        userIds: List<DirectoryUserId>,
        isReviewer: Boolean = true,
    ): GroupDetail {
        // User ids are unwrapped to their raw values for the body; an empty list is still posted
        // as it is.
        val response: HttpResponse =
            httpClient.post {
                prepareRequest(
                    "$effectiveApiPrefix/rest/v1/groups/$groupId/members/bulk",
                    BulkAddGroupMembersRequestDto(userIds.map { it.value }, ReviewerStateDto.fromLegacy(isReviewer)),
                )
            }
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /** Removes [userId] from the group [groupId]. */
    public suspend fun removeGroupMember(
        groupId: UUID,
        userId: UUID,
    ): GroupDetail {
        // DELETE without a body; the response is decoded as the group detail, in the same way as
        // the other member calls.
        val response: HttpResponse =
            httpClient.delete {
                prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId")
            }
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /** Sets the [isReviewer] flag for [userId] in the group [groupId]; returns the refreshed detail. */
    public suspend fun setGroupMemberReviewer(
        groupId: UUID,
        userId: UUID,
        isReviewer: Boolean,
    ): GroupDetail {
        val response: HttpResponse =
            httpClient.patch {
                // The body carries only the reviewer state; the member itself is identified by the
                // path.
                prepareRequest(
                    "$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId",
                    UpdateGroupMemberRequestDto(ReviewerStateDto.fromLegacy(isReviewer)),
                )
            }
        response.ensureSuccess()
        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /**
     * Posts without a body; ensureSuccess runs inside also, so the response is decoded only once
     * its status is a success.
     */
    suspend fun confirmGroupMemberRotation(groupId: UUID, userId: UUID): GroupDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/members/$userId/rotation-confirmation")
        }.also { it.ensureSuccess() }

        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /**
     * Same pattern for the group's manager: no body, and no user id in the path.
     */
    suspend fun confirmGroupManagerRotation(groupId: UUID): GroupDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/manager/rotation-confirmation")
        }.also { it.ensureSuccess() }

        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /**
     * The alias name travels in the JSON body, so unlike the delete and transfer calls it needs no
     * path encoding.
     */
    suspend fun addGroupAlias(groupId: UUID, name: String): GroupDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/aliases", AddGroupAliasRequestDto(name))
        }.also { it.ensureSuccess() }

        return json.decodeFromString<GroupDetailDto>(response.bodyAsText()).toModel()
    }

    /**
     * DELETE /rest/v1/groups/{id}/aliases/{name}
     *
     * Deletes a group alias and returns the updated group.
     */
    public suspend fun deleteGroupAlias(groupId: UUID, aliasName: String): GroupDetail {
        val response = httpClient.request {
            // The alias name is a path segment here, so it is percent-encoded to keep characters
            // such as spaces from breaking the URL.
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/${groupId}/aliases/${aliasName.toUrlPathSegment()}")
            method = HttpMethod.Delete
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(body).toModel()
    }

    /**
     * POST /rest/v1/groups/{id}/aliases/{name}/transfer
     *
     * Transfers a group alias as described by the request and returns the updated group.
     */
    public suspend fun transferGroupAlias(
        groupId: UUID,
        aliasName: String,
        request: TransferGroupAliasRequest,
    ): GroupDetail {
        // The alias name is path-encoded as in deleteGroupAlias, and the transfer details go in
        // the JSON body.
        val response = httpClient.request {
            prepareRequest(
                "$effectiveApiPrefix/rest/v1/groups/${groupId}/aliases/${aliasName.toUrlPathSegment()}/transfer",
                request.toDto()
            )
            method = HttpMethod.Post
        }
        response.ensureSuccess()
        val responseText = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupDetailDto>(responseText).toModel()
    }

    /**
     * GET /rest/v1/groups/name-availability
     *
     * Checks whether a group name is available; excludeGroupId is sent only when given.
     */
    public suspend fun checkGroupNameAvailability(name: String, excludeGroupId: UUID? = null): GroupNameAvailability {
        val response = httpClient.request {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/name-availability")
            method = HttpMethod.Get
            // name is sent on every call; an empty string still appears as a parameter with an
            // empty value.
            parameter("name", name)
            if (excludeGroupId != null) parameter("excludeGroupId", excludeGroupId)
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<GroupNameAvailabilityDto>(body).toModel()
    }

    /**
     * templateId is always sent, and query is sent even at its empty default, so the request
     * always carries "query="; childGroupId and limit appear only when set.
     */
    suspend fun suggestParentGroups(
        templateId: UUID,
        childGroupId: UUID? = null,
        query: String = "",
        limit: Int? = null,
    ): List<GroupSuggestion> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups/parent-candidates")
            parameter("templateId", templateId)
            if (childGroupId != null) {
                parameter("childGroupId", childGroupId)
            }
            parameter("query", query)
            if (limit != null) {
                parameter("limit", limit)
            }
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupSuggestionsResponseDto>(body)
        return dto.toModel()
    }

    /**
     * Single-request suggestion search; the check and decode steps run inside let, in the same
     * order as the other calls.
     */
    suspend fun getGroupSuggestions(query: String): List<GroupSuggestion> =
        httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups")
            parameter("query", query)
        }.let { resp ->
            resp.ensureSuccess()
            val body = resp.bodyAsText(Charsets.UTF_8)
            val dto = json.decodeFromString<GroupSuggestionsResponseDto>(body)
            dto.toModel()
        }

    /**
     * Pages through one group's events using the cursor and limit conventions of the other list
     * calls.
     */
    suspend fun getGroupEvents(
        groupId: UUID,
        cursor: String? = null,
        limit: Int? = null,
    ): GroupEventsPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/$groupId/events")
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupEventsResponseDto>(body)
        return dto.toModel()
    }

    /**
     * Triggers a replay with an empty POST and returns nothing; a success status is all the caller
     * learns, and a failure status throws.
     */
    suspend fun replayAllGroupEvents(): Unit {
        val resp = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/events/replay-all")
        }
        resp.ensureSuccess()
    }

    /**
     * Each list element becomes its own repeated query parameter, so two group ids give two
     * groupId parameters. Empty lists send nothing, and the result reuses the group events page
     * model.
     */
    public suspend fun getAuditEvents(
        groupIds: List<GroupId> = emptyList(),
        actorFilters: List<AuditActorFilter> = emptyList(),
        templateIds: List<TemplateId> = emptyList(),
        cursor: String? = null,
        limit: Int? = null,
    ): GroupEventsPage {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/audit")
            groupIds.forEach { parameter("groupId", it.value) }
            // Actor filters become strings: System gives "system", and a DirectoryUser whose id
            // value is u gives "directory-user:u". The when has no else branch, so a new
            // AuditActorFilter case needs a wire form here.
            actorFilters.forEach { f ->
                val value = when (f) {
                    AuditActorFilter.System -> "system"
                    is AuditActorFilter.DirectoryUser -> "directory-user:${f.userId.value}"
                }
                parameter("actor", value)
            }
            templateIds.forEach { parameter("templateId", it.value) }
            if (cursor != null) parameter("cursor", cursor)
            if (limit != null) parameter("limit", limit)
        }
        response.ensureSuccess()
        val dto = json.decodeFromString<AuditEventsPageDto>(response.bodyAsText(Charsets.UTF_8))
        return dto.toModel()
    }

    /**
     * Returns the item list only; archived templates are requested only when includeArchived is
     * true.
     */
    public suspend fun getGroupTemplates(includeArchived: Boolean = false): List<GroupTemplateSummary> {
        val response = httpClient.get {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates")
            if (includeArchived) parameter("includeArchived", "true")
        }
        response.ensureSuccess()
        // The explicit type on body lets decodeFromString infer its serializer without a type
        // argument.
        val body: GroupTemplateListResponseDto = json.decodeFromString(response.bodyAsText(Charsets.UTF_8))
        return body.items.map { it.toModel() }
    }

    /**
     * Creates a template from the mapped request DTO and returns the server's detail view of it.
     */
    public suspend fun createGroupTemplate(request: GroupTemplateCreateRequest): GroupTemplateDetail {
        val response = httpClient.post {
            prepareRequest(effectiveApiPrefix + "/rest/v1/groups/templates", request.toDto())
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    public suspend fun getGroupTemplateById(templateId: UUID): GroupTemplateDetail {
        val response = httpClient.get {
            prepareRequest(effectiveApiPrefix + "/rest/v1/groups/templates/$templateId")
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Template lookup mirrors lookupGroup: the id or name becomes one percent-encoded path
     * segment.
     */
    public suspend fun lookupGroupTemplate(templateLookup: GroupTemplateLookup): GroupTemplateDetail {
        val response = httpClient.get {
            prepareRequest(
                effectiveApiPrefix + "/rest/v1/groups/templates/lookup/${templateLookup.toPathSegment().toUrlPathSegment()}",
            )
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Unlike patchGroup, this sets the body directly with an explicit DTO type argument, which
     * gives the same JSON string as the two-argument prepareRequest.
     */
    suspend fun patchGroupTemplate(templateId: UUID, request: GroupTemplatePatchRequest): GroupTemplateDetail {
        val response = httpClient.patch {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId")
            setBody(json.encodeToString<GroupTemplatePatchRequestDto>(request.toDto()))
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    /**
     * Archives with an empty POST and returns Unit; unlike unarchiveGroupTemplate it sends no body
     * and reads no response.
     */
    suspend fun archiveGroupTemplate(templateId: UUID) {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId/archive")
        }
        response.ensureSuccess()
    }

    /**
     * A default GroupTemplateUnarchiveRequest is used when none is given, and its DTO is always
     * sent as the body.
     */
    suspend fun unarchiveGroupTemplate(
        templateId: UUID,
        request: GroupTemplateUnarchiveRequest = GroupTemplateUnarchiveRequest(),
    ): GroupTemplateDetail {
        val response = httpClient.post {
            prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/$templateId/unarchive")
            setBody(json.encodeToString<GroupTemplateUnarchiveRequestDto>(request.toDto()))
        }
        response.ensureSuccess()
        return json.decodeFromString<GroupTemplateDetailDto>(response.bodyAsText(Charsets.UTF_8)).toModel()
    }

    // region Groups API

    suspend fun checkGroupTemplateNameAvailability(
        name: String,
        excludeTemplateId: UUID? = null,
    ): GroupTemplateNameAvailability {
        // name is always sent; excludeTemplateId only when non-null.
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/groups/templates/name-availability")
                parameter("name", name)
                excludeTemplateId?.let { parameter("excludeTemplateId", it) }
            }

        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupTemplateNameAvailabilityDto>(body)
        return dto.toModel()
    }

    /**
     * Returns the suggestion items; the response wrapper is dropped after mapping.
     */
    suspend fun getGroupTemplateSuggestions(): List<GroupTemplateSuggestion> {
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/suggestions/groups/templates")
            }

        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<GroupTemplateSuggestionsResponseDto>(body)
        return dto.items.map { it.toModel() }
    }

    // endregion

    // region S2S API

    @PatronusInternalAPI
    suspend fun pong(): S2sPingPongResult {
        // Decodes the pong response and copies only its message into the result.
        val response =
            httpClient.get {
                prepareRequest("$effectiveApiPrefix/rest/v1/pong")
            }

        response.ensureSuccess()

        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<S2sPingPongResponseDto>(body)
        return S2sPingPongResult(message = dto.message)
    }

    // endregion

    @PatronusInternalAPI
    public suspend fun pingPatronus(forwardPrincipal: Boolean = true): S2sPingPongResult {
        // The builder is fully prepared before it is wrapped in a statement. forwardPrincipal
        // defaults to true here and is sent only as false, so a call with the default carries no
        // parameter.
        val builder = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/ping-patronus")
            if (!forwardPrincipal) {
                parameter("forwardPrincipal", false)
            }
            method = HttpMethod.Get
        }
        val response = HttpStatement(builder, httpClient).execute()
        response.ensureSuccess()
        val body = response.bodyAsText(Charsets.UTF_8)
        val dto = json.decodeFromString<S2sPingPongResponseDto>(body)
        return S2sPingPongResult(dto.message)
    }

    /**
     * Configures a builder with what every call shares: a checked path, authentication, the full
     * URL, JSON content-type and accept headers, and a user agent with the client version. The
     * path check runs before anything is sent, so a bad path fails with IllegalArgumentException
     * and no request.
     */
    private fun HttpRequestBuilder.prepareRequest(path: String) {
        // Only one leading slash is removed, so "/api/rest/v1/me" becomes "api/rest/v1/me" before
        // the prefix check.
        val preprocessedPath = path.removePrefix("/")
        // Only REST endpoints below the configured API prefix may be requested.
        require(preprocessedPath.startsWith("${authentication.apiPrefix}/rest"))
        // SpaceToken sends its token in a bearer Authorization header; InternalBearerToken adds no
        // header at this point.
        when (val auth = authentication) {
            is CodeOwnersClientAuth.SpaceToken -> bearerAuth(auth.token)
            CodeOwnersClientAuth.InternalBearerToken -> Unit
        }
        // effectiveUrl has no trailing slash, so a base ending in "/svc" and the path
        // "api/rest/v1/me" join as ".../svc/api/rest/v1/me" with exactly one slash between them.
        url("$effectiveUrl/$preprocessedPath")
        // The JSON content type is set even on calls that send no body.
        contentType(ContentType.Application.Json)
        accept(ContentType.Application.Json)
        userAgent("CodeOwnersKtorClient/${CodeOwnersClientBuildProperties.version}")
    }

    /**
     * The reified type lets encodeToString choose the serializer for the static type of body; the
     * encoded string becomes the request body after the shared setup.
     */
    private inline fun <reified T> HttpRequestBuilder.prepareRequest(path: String, body: T) {
        prepareRequest(path)
        setBody(json.encodeToString(body))
    }

    /**
     * Percent-encodes a value so it can stand as a single path segment; used for lookup keys and
     * alias names.
     */
    private fun String.toUrlPathSegment(): String = encodeURLPathPart()

    /**
     * A lookup by id uses the UUID's string form; a lookup by name uses the name unchanged, which
     * the caller then encodes.
     */
    private fun GroupLookup.toPathSegment(): String = when (this) {
        is GroupLookup.ById -> groupId.value.toString()
        is GroupLookup.ByName -> groupName
    }

    /**
     * Same mapping for template lookups: UUID string for ById, raw name for ByName.
     */
    private fun GroupTemplateLookup.toPathSegment(): String = when (this) {
        is GroupTemplateLookup.ById -> templateId.value.toString()
        is GroupTemplateLookup.ByName -> templateName
    }

    /**
     * Checks the status, then decodes the UTF-8 body into T with the shared json instance, in one
     * step that most public calls write out separately.
     */
    private suspend inline fun <reified T> HttpResponse.receive(): T {
        ensureSuccess()
        val body = bodyAsText(Charsets.UTF_8)
        return json.decodeFromString<T>(body)
    }

    /**
     * Turns a non-success status into an exception. A parsable error body becomes the exception
     * built by toCodeOwnersException. On success it returns without reading the body, which stays
     * available for the caller to decode.
     */
    private suspend fun HttpResponse.ensureSuccess() {
        if (status.isSuccess()) return
        val body = bodyAsText(Charsets.UTF_8)
        try {
            // When the body is not a valid RequestErrorResponseDto, decoding throws
            // SerializationException before the outer throw runs, and the catch wraps it. A 500
            // with the plain-text body "oops" gives a CodeOwnersError with message "Unexpected
            // server answer status='500 Internal Server Error' body=oops".
            throw json.decodeFromString<RequestErrorResponseDto>(body).toCodeOwnersException()
        } catch (e: SerializationException) {
            throw CodeOwnersError("Unexpected server answer status='${status}' body=$body", e)
        }
    }

    /**
     * Closes the HttpClient only when this instance created it; a client passed to the second
     * constructor stays open for its owner.
     */
    override fun close() {
        if (manageKtorClient) {
            httpClient.close()
        }
    }

    /**
     * Private configuration helpers. jsonBuilderConfig turns on ignoreUnknownKeys and
     * encodeDefaults on a given JsonBuilder, a different set of settings from the json field used
     * by the calls above.
     */
    public companion object {
        private fun jsonBuilderConfig(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
            builder.encodeDefaults = true
        }

        /**
         * Takes a config and leaves it unchanged.
         */
        private fun emptyClientConfig(ignored: HttpClientConfig<*>) {
        }

        /**
         * Applies a config lambda by invoking it with the given HttpClientConfig as its receiver.
         */
        private fun applyClientConfig(
            httpClientConfig: HttpClientConfig<*>.() -> Unit,
            config: HttpClientConfig<*>
        ) {
            httpClientConfig.invoke(config)
        }
    }

}
