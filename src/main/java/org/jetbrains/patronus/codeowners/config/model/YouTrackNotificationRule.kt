package org.jetbrains.patronus.codeowners.config.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
public data class YouTrackNotificationRule(
  /**
   * Apply notification rule only to git-pushes belonging to [branches]
   */
  val branches: List<String>,
  /**
   * Notify [youTrackProjects] about new git-commits
   */
  val youTrackProjects: List<YouTrackProjectSettings>,
  /**
   * Allows to easily disable notifications without deleting the configuration
   */
  val enabled: Boolean = true,
) {
  /**
   * Built once per instance from branches and marked Transient, so it is never serialized;
   * deserialization recompiles it through this initializer.
   */
  @Transient
  private val branchPatterns = branches.compileBranchPatterns()

  init {
    // A rule without projects would notify nobody, so construction and deserialization fail fast.
    require(youTrackProjects.isNotEmpty()) { "YouTrack projects must not be empty" }
  }

  /**
   * Disabled rules never match, whatever the branch.
   */
  fun matchesRefOrBranch(refOrBranch: String) = enabled && branchPatterns.matchesRefOrBranch(refOrBranch)
}
