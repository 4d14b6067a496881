/*
 * Request body naming, by UUID, the group an alias is transferred to.
 */
package org.jetbrains.patronus.api.dto.groups

import java.util.UUID
import kotlinx.serialization.Serializable
import org.jetbrains.patronus.serialization.UuidSerializer

@Serializable
data class TransferGroupAliasRequestDto(
    @Serializable(with = UuidSerializer::class)
    val targetGroupId: UUID,
)
