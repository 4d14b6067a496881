package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

/**
 * totalExternalLinksCount is the count before any limit, so it can exceed externalLinks' size.
 */
@Serializable
data class RobotExternalLinksListDto(
    val externalLinks: List<RobotExternalLinkDto>,
    val totalExternalLinksCount: Int,
)

/**
 * linkHref is nullable, so a link may carry only its raw text and type.
 */
@Serializable
data class RobotExternalLinkDto(
    val rawLinkText: String,
    val linkType: ExternalLinkTypeDto,
    val linkHref: String?,
)
