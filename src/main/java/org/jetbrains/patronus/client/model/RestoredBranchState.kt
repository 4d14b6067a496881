/*
 * Lists the three states a restored branch can report.
 */
package org.jetbrains.patronus.client.model

enum class RestoredBranchState {
    RESTORED,
    NOT_FOUND,
    CHANGED
}
