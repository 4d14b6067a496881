package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * Represents external services available for linking.
 */
@Serializable
enum class ExternalLinkTypeDto {
  YOUTRACK,
  SPACE,
  EA,
  HTTP_LINK;

  companion object {
    /**
     * Finds the corresponding [ExternalLinkTypeDto] for a given string,
     * ignoring case.
     * @param type name of a link type
     * @return [ExternalLinkTypeDto] if matched, `null` if not found.
     */
    fun fromString(type: String): ExternalLinkTypeDto? {
      // Matches constant names, so "http_link" gives HTTP_LINK. Renaming a constant changes which
      // strings resolve, and unknown input gives null.
      return ExternalLinkTypeDto.entries.find { it.name.equals(type, ignoreCase = true) }
    }
  }
}
