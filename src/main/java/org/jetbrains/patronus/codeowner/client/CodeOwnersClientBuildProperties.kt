/*
 * Loads the bundled build properties resource once, on first access, to expose the version.
 */
package org.jetbrains.patronus.codeowner.client

import java.util.Properties

/** Build metadata read from the bundled properties resource. */
object CodeOwnersClientBuildProperties {

    private val properties: Properties = Properties()

    init {
        object {}.javaClass.getResourceAsStream("/codeowners-client-build.properties")?.use { stream ->
            properties.load(stream)
        }
    }

    /**
     * Must follow init, which fills properties first; an absent resource or key gives UNKNOWN.
     */
    val version: String = properties.getProperty("version", "UNKNOWN")
}
