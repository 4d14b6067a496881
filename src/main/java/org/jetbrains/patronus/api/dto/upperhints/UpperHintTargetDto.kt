/*
 * Two serializable target kinds, ALL and SCOPED, which kotlinx.serialization encodes by their
 * names.
 */
package org.jetbrains.patronus.api.dto.upperhints

import kotlinx.serialization.Serializable

@Serializable
enum class UpperHintTargetDto
{
    ALL,
    SCOPED
}
