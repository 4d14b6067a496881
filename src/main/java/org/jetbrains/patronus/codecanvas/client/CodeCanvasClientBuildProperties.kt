/*
 * Reads the client version once from a bundled properties resource, defaulting to UNKNOWN.
 */
package org.jetbrains.patronus.codecanvas.client

import java.util.Properties

object CodeCanvasClientBuildProperties {
    private val properties: Properties = Properties().apply {
        // A missing resource is skipped, which leaves the properties empty.
        object {}.javaClass.getResourceAsStream("/patronus-codecanvas-client-build.properties")?.use { stream ->
            load(stream)
        }
    }

    val version: String = properties.getProperty("version", "UNKNOWN")
}
