/*
 * Serializable settings holding a list of allowed path strings; when omitted, the list is the
 * single entry "*".
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
data class MergeCommitPolicy(
  val allowedPaths: List<String> = listOf("*")
)
