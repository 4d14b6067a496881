/*
 * Serializable mirror of OwnershipMapping: the secondary constructor wraps each domain entry for
 * encoding, and toModel converts decoded entries back, keeping their order.
 */
package org.jetbrains.patronus.codeowners.lib.schema

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping

@Serializable
data class OwnershipMappingConfig(
  val entries: List<OwnershipMappingEntryConfig>,
) {
  constructor(mapping: OwnershipMapping) : this(
    entries = mapping.entries.map(::OwnershipMappingEntryConfig),
  )

  /**
   * An empty entries list yields a mapping with no entries.
   */
  fun toModel(): OwnershipMapping {
    return OwnershipMapping(
      entries = entries.map { it.toModel() },
    )
  }
}
