package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * java.util.UUID has no built-in kotlinx serializer, so robotId is serialized through
 * UuidSerializer.
 */
@Serializable
data class RobotStartResponseDto(
    @Serializable(UuidSerializer::class)
    val robotId: UUID
)
