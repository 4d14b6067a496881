/*
 * Group list filters, each tied to a fixed internal wireValue string.
 */
package org.jetbrains.patronus.codeowner.client.model

public enum class GroupListFilter(internal val wireValue: String) {
    ALL("all"),
    MY("my"),
    REQUIRES_ATTENTION("requires-attention"),
}
