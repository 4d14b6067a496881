/*
 * Wraps a list of GitBranch values so they travel as one object.
 */
package org.jetbrains.patronus.client.model

data class GitBranches(val items: List<GitBranch>) {
}
