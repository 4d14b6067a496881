/*
 * Serializable report that wraps the list of owner resolutions as one object.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.resolve.report

import kotlinx.serialization.Serializable

@Serializable
data class OwnerReport(
    val resolutions: List<OwnerResolution>,
)
