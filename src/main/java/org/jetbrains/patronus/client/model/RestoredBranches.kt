/*
 * Holds restored branches together with a separate totalNumber count.
 */
package org.jetbrains.patronus.client.model

data class RestoredBranches(
    val branches: List<RestoredBranch>,
    val totalNumber: Int
)
