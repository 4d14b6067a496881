package org.jetbrains.patronus.client

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI
import org.jetbrains.patronus.api.dto.settings.user.UserSettingsDto
import org.jetbrains.patronus.client.mappers.toDto
import org.jetbrains.patronus.client.mappers.toModel
import org.jetbrains.patronus.client.model.UserSettings
import org.jetbrains.patronus.client.model.UserSettingsReset

/**
 * Each endpoint path is appended to effectiveApiPrefix as given; prefix "P" yields
 * "P/rest/v1/user-settings".
 */
class PatronusClient internal constructor(
    private val httpClient: HttpClient,
    private val effectiveApiPrefix: String,
) : AutoCloseable {
    private val json = Json {
        // Fields still at their default values are written too, so every PATCH or POST body
        // carries the full DTO rather than only the non-default fields.
        encodeDefaults = true
    }

    /**
     * Performs a GET request to Patronus API to fetch the current user's settings.
     *
     * @return UserSettings object.
     */
    @PatronusUnstableAPI
    public suspend fun getCurrentUserSettings(): UserSettings {
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings")
            method = HttpMethod.Get
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        // This check runs before the body is read, so decoding only happens after ensureSuccess
        // returns.
        response.ensureSuccess()
        val responseBody = response.bodyAsText()

        // This Json instance keeps the default strict decoding, so a response key with no matching
        // DTO property throws a SerializationException.
        val parsedResponse = json.decodeFromString<UserSettingsDto>(responseBody)

        return parsedResponse.toModel()
    }

    /**
     * Performs a PATCH request to Patronus API to update the current user's settings.
     *
     * @param settings New settings to put in Patronus profile.
     */
    @PatronusUnstableAPI
    public suspend fun updateCurrentUserSettings(settings: UserSettings) {
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings")
            val requestBody = settings.toDto()
            val requestBodyRaw = json.encodeToString(requestBody)
            setBody(requestBodyRaw)
            method = HttpMethod.Patch
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        // Only the status is checked here; the response body is never read.
        response.ensureSuccess()
    }

    /**
     * Performs a POST request to Patronus API to reset the current user's settings.
     *
     * @param reset Request describing the settings to reset.
     */
    @PatronusUnstableAPI
    public suspend fun resetCurrentUserSettings(reset: UserSettingsReset) {
        val httpRequest = HttpRequestBuilder().apply {
            prepareRequest("$effectiveApiPrefix/rest/v1/user-settings/reset")
            val requestBody = reset.toDto()
            val requestBodyRaw = json.encodeToString(requestBody)
            setBody(requestBodyRaw)
            method = HttpMethod.Post
        }

        val response = HttpStatement(httpRequest, httpClient).execute()
        response.ensureSuccess()
    }

}
