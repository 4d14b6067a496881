/*
 * Serializable record of one problem that a check reports. UUID fields go through UuidSerializer,
 * and severity and subsystem go through the enums' companion serializers, which are built with
 * UNKNOWN.
 */
package org.jetbrains.patronus.api.dto.robot

import java.util.UUID

import kotlinx.serialization.Serializable

import org.jetbrains.patronus.serialization.UuidSerializer

/**
 * No property has a default value, so kotlinx.serialization expects every field in the input; only
 * attemptId and detailsMarkdown accept null.
 */
@Serializable
data class CheckProblemDto(
  @Serializable(with = UuidSerializer::class) val id: UUID,
  @Serializable(with = UuidSerializer::class) val checkId: UUID,
  @Serializable(with = UuidSerializer::class) val attemptId: UUID?,
  val uniqueId: String,
  val title: String,
  val detailsMarkdown: String?,
  @Serializable(with = CheckProblemSeverityDto.Companion.Serializer::class) val severity: CheckProblemSeverityDto,
  @Serializable(with = CheckProblemSubsystemDto.Companion.Serializer::class) val subsystem: CheckProblemSubsystemDto,
)
