/*
 * Wraps a merge profile visibility filter as its string value, with fixed "me" and "all" objects
 * and Custom for any other string.
 */
package org.jetbrains.patronus.client.model

sealed class MergeProfileVisibilityFilter(val value: String) {
    data object Me : MergeProfileVisibilityFilter("me")
    data object All : MergeProfileVisibilityFilter("all")
    class Custom(value: String) : MergeProfileVisibilityFilter(value)
}
