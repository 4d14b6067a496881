/*
 * Keeps the raw link text, its link type and a nullable href.
 */
package org.jetbrains.patronus.client.model

data class RobotExternalLink(
    val rawLinkText: String,
    val linkType: ExternalLinkType,
    val linkHref: String?,
)
