/*
 * Serializable key with an optional value that is null by default.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report

import kotlinx.serialization.Serializable

@Serializable
data class LookupAttribute(
    val key: String,
    val value: String? = null,
)
