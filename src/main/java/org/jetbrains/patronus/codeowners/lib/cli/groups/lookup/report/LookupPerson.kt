/*
 * Serializable person with full name and an optional, null-by-default email.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups.lookup.report

import kotlinx.serialization.Serializable

@Serializable
data class LookupPerson(
    val fullName: String,
    val email: String? = null,
)
