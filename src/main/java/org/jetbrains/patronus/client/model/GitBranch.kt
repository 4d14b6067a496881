/*
 * Holds a Git branch name and an optional alias that defaults to null.
 */
package org.jetbrains.patronus.client.model

data class GitBranch(val name: String, val alias: String? = null) {
}
