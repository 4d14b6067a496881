/*
 * Serializable pair of a group's id and name.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report

import kotlinx.serialization.Serializable

@Serializable
data class DescribeGroupRef(
    val id: String,
    val name: String,
)
