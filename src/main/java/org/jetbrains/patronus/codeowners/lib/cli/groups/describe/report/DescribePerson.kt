/*
 * Serializable person with full name and an optional, null-by-default email.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.describe.report

import kotlinx.serialization.Serializable

@Serializable
data class DescribePerson(
    val fullName: String,
    val email: String? = null,
)
