package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.serialization.Serializable

/**
 * A team named in the coverage tree, with its link in the Code Owners service.
 */
@Serializable
data class OwnerRef(
    val name: String,
    val url: String,
)
