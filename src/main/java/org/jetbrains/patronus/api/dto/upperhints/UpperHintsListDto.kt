/*
 * Wraps UpperHintDto entries in one serializable object under the single upperHints field.
 */
package org.jetbrains.patronus.api.dto.upperhints

import kotlinx.serialization.Serializable

@Serializable
data class UpperHintsListDto(val upperHints: List<UpperHintDto>)
