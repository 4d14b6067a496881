/*
 * Wraps a single nullable name that defaults to null when omitted.
 */
package org.jetbrains.patronus.codeowner.client.model

data class GroupTemplateUnarchiveRequest(
    val name: String? = null
)
