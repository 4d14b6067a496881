/*
 * Enumerates principal kinds; DIRECTORY_USER is its only constant.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class GroupPrincipalType {
    DIRECTORY_USER,
}
