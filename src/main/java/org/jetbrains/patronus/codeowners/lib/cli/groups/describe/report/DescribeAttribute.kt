/*
 * Serializable key and value pair whose value is null unless given.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report

import kotlinx.serialization.Serializable

@Serializable
data class DescribeAttribute(
    val key: String,
    val value: String? = null,
)
