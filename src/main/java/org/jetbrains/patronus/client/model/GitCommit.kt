/*
 * Holds one commit's hash, URL, subject, author and committer; either date may be null.
 */
package org.jetbrains.patronus.client.model

import kotlinx.datetime.Instant

data class GitCommit(
    val hash: String,
    val url: String,
    val subject: String,
    val author: String,
    val committer: String,
    val authorDate: Instant?,
    val committerDate: Instant?,
) {
}
