package org.jetbrains.patronus.codecanvas.client

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll

import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupListDto
import org.jetbrains.patronus.codecanvas.client.dto.toModel
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupDescriptor
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupStatus

// Emits the warmups of the current page and keeps requesting further pages until an empty page
// or one without a next cursor arrives.
internal class CodeCanvasWarmupPagesEmitter(
    private val page: AtomicReference<CodeCanvasWarmupListDto?>,
    private val templateId: CodeCanvasTemplateId,
    private val pageSize: Int,
    private val skip: AtomicReference<String?>,
    private val status: Array<CodeCanvasWarmupStatus>,
    private val client: CodeCanvasClient
) : suspend (FlowCollector<CodeCanvasWarmupDescriptor>) -> Unit {
    /**
     * Both references are shared state: page must already hold a fetched page and skip its next
     * cursor before the first call, or the first get() throws.
     */
    override suspend fun invoke(collector: FlowCollector<CodeCanvasWarmupDescriptor>) {
        // Each pass emits the page already held and only then fetches the next one, so every
        // fetched page is emitted on the following pass before the loop can stop.
        while (true) {
            collector.emitAll(page.get()!!.data.map(CodeCanvasWarmupDto::toModel).asFlow())

            // An empty page or a null next cursor ends the flow.
            if (page.get()!!.data.isEmpty()) {
                return
            }

            // The request uses the cursor saved from the previous page, so skip must be updated
            // only after this call.
            page.set(client.listWarmupsDoRequest(templateId, pageSize, skip.get() ?: return, status))
            // The new page's next becomes the cursor for the following fetch. A null next makes
            // the next pass return at skip.get() ?: return, after that page's items are emitted.
            skip.set(page.get()!!.next)
        }
    }
}
