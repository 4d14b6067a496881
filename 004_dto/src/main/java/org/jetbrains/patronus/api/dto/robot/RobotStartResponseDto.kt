package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.api.dto.UUIDSerializer

/**
 * java.util.UUID has no built-in kotlinx serializer, so robotId is serialized through
 * UUIDSerializer.
 */
@Serializable
data class RobotStartResponseDto(
    @Serializable(UUIDSerializer::class)
    val robotId: UUID
)
