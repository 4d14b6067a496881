/*
 * Loads the build properties resource once, on first use, and exposes the version.
 */
package org.jetbrains.patronus.codeowners.lib.cli

import java.util.Properties

object OwnershipCliBuildProperties {
    private val properties = Properties()

    init {
        OwnershipCliBuildProperties::class.java.getResourceAsStream("/ownership-cli-build.properties")
            ?.use(properties::load)
    }

    /**
     * Falls back to UNKNOWN when the resource or its version key is missing.
     */
    val version: String = properties.getProperty("version", "UNKNOWN")

    val defaultUserAgent: String = "CodeOwnersCLI/$version"
}
