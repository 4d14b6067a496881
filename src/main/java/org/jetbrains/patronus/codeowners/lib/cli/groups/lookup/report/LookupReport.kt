/*
 * Holds one lookup result as an immutable record that kotlinx.serialization can encode and decode,
 * nesting LookupAttribute and LookupPerson values.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input, while every other field is required, so
 * input without one of those fails to decode.
 */
@Serializable
data class LookupReport(
    val id: String,
    val name: String,
    val normalizedName: String,
    val url: String,
    val templateId: String,
    val templateUrl: String,
    val templateName: String,
    val description: String? = null,
    val archived: Boolean,
    val aliases: List<String> = emptyList(),
    val attributes: List<LookupAttribute> = emptyList(),
    val manager: LookupPerson? = null,
    val members: List<LookupPerson> = emptyList(),
    val editors: List<LookupPerson> = emptyList(),
)
