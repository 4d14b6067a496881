// Shared plumbing of the stand-ins in stubs/ (not a service of its own): a ktor CIO server on the port
// given at start (0 = a free one), the base URL to hand to a client, and JSON calls answered one at a
// time with the services' error body.
package org.jetbrains.patronus.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.route
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.api.dto.error.PatronusClientErrorKindDto
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto

/** A refused call, answered with [status] and the error body of [kind]. */
class Fail(val status: HttpStatusCode, val kind: PatronusClientErrorKindDto, message: String) : Exception(message)

abstract class StandInServer : AutoCloseable {
    private var server: EmbeddedServer<*, *>? = null

    /** The base URL to give the client, set by [start]. */
    var url: String = ""
        private set

    protected abstract fun Application.module()

    /** Starts listening on [port] (0 = a free one) and returns the port actually bound; [wait] blocks for good. */
    fun start(port: Int = 0, wait: Boolean = false): Int {
        val s = embeddedServer(CIO, port = port) { module() }
        server = s
        s.start(wait = false)
        val bound = runBlocking { s.engine.resolvedConnectors().first().port }
        url = "http://127.0.0.1:$bound/"
        if (wait) Thread.currentThread().join()
        return bound
    }

    /**
     * Answers [method] calls to [path] with the JSON that [handler] makes from the bearer token (null
     * without one) and the request body. A [Fail] gives its error body; bad input (bad JSON or UUIDs,
     * a missing value) gives 400 BAD_REQUEST.
     */
    protected fun Route.answer(method: HttpMethod, path: String, handler: ApplicationCall.(token: String?, text: String) -> String) = route(path, method) {
        handle {
            val text = call.receiveText()
            val token = call.request.headers[HttpHeaders.Authorization]?.removePrefix("Bearer ")
            fun error(kind: PatronusClientErrorKindDto, message: String?) = Json.encodeToString(RequestErrorResponseDto(kind, message))
            val (status, answer) = try {
                synchronized(this@StandInServer) { HttpStatusCode.OK to call.handler(token, text) }
            } catch (e: Fail) {
                e.status to error(e.kind, e.message)
            } catch (e: IllegalArgumentException) { // also bad JSON (SerializationException)
                HttpStatusCode.BadRequest to error(PatronusClientErrorKindDto.BAD_REQUEST, e.message)
            } catch (e: NullPointerException) {
                HttpStatusCode.BadRequest to error(PatronusClientErrorKindDto.BAD_REQUEST, "Missing value")
            }
            call.respondText(answer, ContentType.Application.Json, status)
        }
    }

    override fun close() {
        server?.stop(100, 1000)
    }
}
