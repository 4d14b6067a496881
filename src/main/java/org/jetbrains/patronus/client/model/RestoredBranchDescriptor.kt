/*
 * Names a branch and its commit hash, which may be null.
 */
package org.jetbrains.patronus.client.model

data class RestoredBranchDescriptor(
    val name: String,
    val commitHash: String?,
)
