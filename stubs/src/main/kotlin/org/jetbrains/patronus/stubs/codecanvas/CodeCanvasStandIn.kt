// Stand-in for the CodeCanvas service, for tests and local runs: keeps templates (seeded at start) and
// the warmups that runWarmup creates in memory, and answers the four calls of the CodeCanvas client
// under /api/http/ (bearer token required, any value). It starts nothing.
// Run: main(args) = port [templates.json], the file holding a JSON list of {id, name, namespaceId}.
package org.jetbrains.patronus.stubs.codecanvas

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasRunWarmupRequestBody
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasTemplateDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasTimestampDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupListDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupStatusDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupVcsStateDto
import org.jetbrains.patronus.stubs.StandInServer

class CodeCanvasStandIn(templates: List<CodeCanvasTemplateDto>) : StandInServer() {
    val templates: MutableMap<String, CodeCanvasTemplateDto> = templates.associateByTo(LinkedHashMap()) { it.id }
    /** Warmups by id, in creation order; tests may replace entries, e.g. to finish a warmup. */
    val warmups: MutableMap<String, CodeCanvasWarmupDto> = LinkedHashMap()
    private val ids = AtomicInteger()
    override fun Application.module() {
        intercept(ApplicationCallPipeline.Plugins) {
            if (call.request.headers["Authorization"]?.substringAfter("Bearer ", "").isNullOrBlank()) {
                call.respondText("missing bearer token", status = HttpStatusCode.Unauthorized)
                finish()
            }
        }
        routing {
            get("/api/http/templates/{id}") {
                val template = synchronized(this@CodeCanvasStandIn) { templates[call.parameters["id"]] }
                call.respondJson(template?.let { Json.encodeToString(it) })
            }
            get("/api/http/warmups/{id}") {
                val warmup = synchronized(this@CodeCanvasStandIn) { warmups[call.parameters["id"]] }
                call.respondJson(warmup?.let { Json.encodeToString(it) })
            }
            get("/api/http/warmups") {
                val q = call.request.queryParameters
                val statuses = q.getAll("status")?.map(CodeCanvasWarmupStatusDto::valueOf)
                val matches = synchronized(this@CodeCanvasStandIn) {
                    warmups.values.filter { it.templateId == q["templateId"] && (statuses == null || it.status in statuses) }
                }
                val skip = q["\$skip"]?.toInt() ?: 0
                val top = q["\$top"]?.toInt() ?: matches.size
                val next = (skip + top).takeIf { it < matches.size }?.toString()
                call.respondJson(Json.encodeToString(CodeCanvasWarmupListDto(next, matches.size, matches.drop(skip).take(top))))
            }
            post("/api/http/warmups") {
                val body = Json.decodeFromString<CodeCanvasRunWarmupRequestBody>(call.receiveText())
                val id = synchronized(this@CodeCanvasStandIn) {
                    if (body.templateId !in templates) return@synchronized null
                    val id = "w-${ids.incrementAndGet()}"
                    warmups[id] = CodeCanvasWarmupDto(
                        body.templateId, id, CodeCanvasWarmupStatusDto.Started,
                        CodeCanvasWarmupVcsStateDto("rc-${body.templateId}", body.branch, null),
                        CodeCanvasTimestampDto(Clock.System.now()), null,
                    )
                    id
                }
                call.respondJson(id?.let { Json.encodeToString(it) })
            }
        }
    }

    private suspend fun ApplicationCall.respondJson(json: String?) =
        if (json == null) respondText("not found", status = HttpStatusCode.NotFound)
        else respondText(json, ContentType.Application.Json)
}

fun main(args: Array<String>) {
    val templates = args.getOrNull(1)?.let { Json.decodeFromString<List<CodeCanvasTemplateDto>>(File(it).readText()) }
        ?: listOf(CodeCanvasTemplateDto("template-1", "default", "namespace-1"))
    CodeCanvasStandIn(templates).start(args.firstOrNull()?.toInt() ?: 8080, wait = true)
}
