/*
 * Lists the two purposes a directory team search can be made for.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class DirectoryTeamSearchPurpose {
    GENERAL,
    ADD_MEMBERS,
}
