package org.jetbrains.patronus.codeowners.lib.cli.groups.list.report

import kotlinx.serialization.Serializable

/**
 * A manager, member or reviewer shown in the groups report.
 */
@Serializable
data class GroupsPerson(
    val fullName: String,
    val email: String? = null,
)
