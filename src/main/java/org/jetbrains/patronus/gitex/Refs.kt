/*
 * Converts between short Git branch names and full ref names under refs/heads/.
 */
package org.jetbrains.patronus.gitex

import kotlin.text.removePrefix
import kotlin.text.startsWith

public fun String.isGitBranchRef(): Boolean =
  startsWith("refs/heads/")

/**
 * Anything under refs/, such as refs/tags/v1, is returned unchanged; only bare names like master
 * gain refs/heads/.
 */
public fun String.headToRef(): String =
  if (startsWith("refs/")) this else "refs/heads/$this"

/**
 * ```
 * refs/heads/master is master
 * refs/heads/feature/my-feature is feature/my-feature
 * ```
 */
public fun String.refToBranch(): String =
  removePrefix("refs/heads/")
