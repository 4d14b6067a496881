/*
 * An alias of a listed group, with its normalized form.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupListAlias(val name: String, val normalizedName: String)
