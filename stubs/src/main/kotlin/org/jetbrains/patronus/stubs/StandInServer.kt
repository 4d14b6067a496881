// Shared plumbing of the stand-ins in stubs/ (not a service of its own): a ktor CIO server on the port
// given at start (0 = a free one) and the base URL to hand to a client.
package org.jetbrains.patronus.stubs

import io.ktor.server.application.Application
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import kotlinx.coroutines.runBlocking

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

    override fun close() {
        server?.stop(100, 1000)
    }
}
