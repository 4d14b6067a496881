package org.jetbrains.patronus.codeowner.client.model

/**
 * Lightweight user summary.
 */
data class DirectoryUserSummary(
  val id: DirectoryUserId,
  val fullName: String,
  val email: String,
  val profileUrl: String?,
  val githubUsername: String?,
  val spaceUsername: String? = null,
  val teamId: DirectoryTeamId?,
  val teamName: String?,
)
