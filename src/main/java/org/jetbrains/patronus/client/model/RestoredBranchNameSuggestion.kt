/*
 * Client-side wrapper for a suggested name of a restored branch.
 */
package org.jetbrains.patronus.client.model

data class RestoredBranchNameSuggestion(
    val name: String,
)
