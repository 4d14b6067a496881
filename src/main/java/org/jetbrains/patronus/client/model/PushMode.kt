/*
 * Lists the five push modes, from DRY_RUN to MERGE.
 */
package org.jetbrains.patronus.client.model

enum class PushMode {
    DRY_RUN,
    REBASE,
    REBASE_AUTOSQUASH,
    SQUASH_ALL,
    MERGE
}
