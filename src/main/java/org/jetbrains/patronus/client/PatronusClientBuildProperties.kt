/*
 * Loads the bundled build properties resource on first use and exposes its version, or UNKNOWN
 * when missing.
 */
package org.jetbrains.patronus.client

import java.util.Properties

object PatronusClientBuildProperties {

    private val properties = Properties().apply {
        object {}::class.java.getResourceAsStream("/patronus-client-build.properties")?.use { load(it) }
    }

    val version: String = properties.getProperty("version", "UNKNOWN")
}
