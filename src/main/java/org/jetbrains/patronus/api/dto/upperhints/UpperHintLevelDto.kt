/*
 * Serializable severity levels, ERROR or WARN, carried in UpperHintDto's level field.
 */
package org.jetbrains.patronus.api.dto.upperhints

import kotlinx.serialization.Serializable

@Serializable
enum class UpperHintLevelDto {
    ERROR,
    WARN,
}
