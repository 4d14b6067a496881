/*
 * Holds one feedback submission as a data class that kotlinx.serialization can encode and decode.
 */
package org.jetbrains.patronus.api.dto.feedback

import kotlinx.serialization.Serializable

/**
 * Absent optional fields decode as null, but a missing sendAnonymously makes decoding fail.
 */
@Serializable
public data class PostFeedbackRequestDto(
  val urlPath: String? = null,
  val query: String? = null,
  val source: String? = null,
  val rating: Int? = null,
  val comment: String? = null,
  val sendAnonymously: Boolean,
)
