/*
 * Wraps the descriptor of one restored branch as a result.
 */
package org.jetbrains.patronus.client.model

data class RestoreBranchResult(
    val branch: RestoredBranchDescriptor
)
