/*
 * Holds one git commit's hash, link, subject, author, committer and optional dates as a
 * kotlinx-serializable record.
 */
package org.jetbrains.patronus.api.dto.git

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * If subjectMarkdown is omitted when constructing or decoding, it takes the value of subject.
 */
@Serializable
data class GitCommitDto(
    val hash:        String,
    val url:         String,
    val subject:     String,
    val author:      String,
    val committer:   String,
    val authorDate:  Instant?,
    val committerDate: Instant?,
    val subjectMarkdown: String = subject,
)
