/*
 * Serializable key with an optional value that is null by default.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.list.report

import kotlinx.serialization.Serializable

@Serializable
data class GroupsAttribute(
    val key: String,
    val value: String? = null,
)
