/*
 * Tests CodeCanvasClient against a CodeCanvasStandIn seeded with two templates in namespace ns1,
 * started afresh for each test on the port it reports. The first test runs warmups and pages
 * through them, editing the server's warmup map directly to change one status between calls. The
 * second checks that HTTP failures surface as CodeCanvasClientError whose message carries the
 * status code.
 */
package org.jetbrains.patronus.codecanvas

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.jetbrains.patronus.codecanvas.client.CodeCanvasClient
import org.jetbrains.patronus.codecanvas.client.CodeCanvasClientAuth
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasTemplateDto
import org.jetbrains.patronus.codecanvas.client.dto.CodeCanvasWarmupStatusDto
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasClientError
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasNamespaceId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupStatus
import org.jetbrains.patronus.stubs.codecanvas.CodeCanvasStandIn
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class CodeCanvasClientTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server and warmups never
     * leak between tests.
     */
    private val standIn = CodeCanvasStandIn(listOf(CodeCanvasTemplateDto("t1", "backend", "ns1"), CodeCanvasTemplateDto("t2", "other", "ns1")))
    private var url = ""

    @BeforeTest
    fun start() {
        // start() returns the listening port, from which the base URL is built.
        url = "http://localhost:${standIn.start()}/"
    }

    @AfterTest
    fun stop() = standIn.close()

    @Test
    fun `templates, warmups and a list over three pages`() = runBlocking {
        CodeCanvasClient(url, CodeCanvasClientAuth.Bearer("token")).use { client ->
            val t1 = CodeCanvasTemplateId("t1")
            assertEquals(CodeCanvasNamespaceId("ns1"), client.getTemplate(t1).namespaceId)
            // Five warmups on t1 with distinct branches, plus one on t2 that must never show up in
            // t1's lists.
            val ids = (1..5).map { client.runWarmup(t1, "branch-$it") }
            client.runWarmup(CodeCanvasTemplateId("t2"))
            val warmup = client.getWarmup(ids[0])
            assertEquals(CodeCanvasWarmupStatus.STARTED, warmup.status)
            assertEquals("branch-1", warmup.vcsState.branch)
            // Replaces the fifth warmup's entry in the server map with a Failed copy, so the
            // status filter below has something to drop.
            standIn.warmups[ids[4].id] = standIn.warmups.getValue(ids[4].id).copy(status = CodeCanvasWarmupStatusDto.Failed)

            // Page size 2 over five warmups takes three pages; the data flow must join them in
            // creation order and report totalCount 5.
            val all = client.listWarmups(t1, pageSize = 2)
            assertEquals(5, all.totalCount)
            assertEquals(ids, all.data.toList().map { it.id })
            assertEquals(ids, all.data.toList().map { it.id }, "a second collection starts again from the first page")
            val started = client.listWarmups(t1, arrayOf(CodeCanvasWarmupStatus.STARTED), pageSize = 2)
            // Filtering by STARTED drops only the failed fifth warmup.
            assertEquals(ids.dropLast(1), started.data.toList().map { it.id })
        }
    }

    @Test
    fun `unknown ids and a missing token fail with the status`() = runBlocking {
        CodeCanvasClient(url, CodeCanvasClientAuth.Bearer("token")).use { client ->
            assertContains(assertFailsWith<CodeCanvasClientError> { client.getWarmup(CodeCanvasWarmupId("nope")) }.message!!, "404")
            assertContains(assertFailsWith<CodeCanvasClientError> { client.runWarmup(CodeCanvasTemplateId("nope")) }.message!!, "404")
        }
        // An empty bearer token is expected to be rejected with 401.
        CodeCanvasClient(url, CodeCanvasClientAuth.Bearer("")).use { client ->
            assertContains(assertFailsWith<CodeCanvasClientError> { client.getTemplate(CodeCanvasTemplateId("t1")) }.message!!, "401")
        }
    }
}
