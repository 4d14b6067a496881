/*
 * Kinds of applied directory sync update, serialized by constant name.
 */
package org.jetbrains.patronus.api.dto.directory

import kotlinx.serialization.Serializable

@Serializable
enum class DirectorySyncUpdateKindDto {
    SYNC,
    ROLLBACK,
}
