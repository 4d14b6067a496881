/*
 * Client-side model of who restored a branch, with one data class per kind of caller, compared by
 * their fields.
 */
package org.jetbrains.patronus.client.model

/**
 * Who restored a robot branch.
 */
sealed interface BranchRestoredBy {
    data class InternalService(val id: String, val name: String, val namespace: String) : BranchRestoredBy

    data class User(val id: String, val name: String, val email: String) : BranchRestoredBy

    data class SpaceApplication(val id: String, val name: String) : BranchRestoredBy
}
