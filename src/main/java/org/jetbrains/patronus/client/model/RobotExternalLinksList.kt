/*
 * Carries a list of links plus a total count that is stored separately rather than derived from
 * the list size.
 */
package org.jetbrains.patronus.client.model

data class RobotExternalLinksList(
    val links: List<RobotExternalLink>,
    val totalExternalLinksCount: Int,
)
