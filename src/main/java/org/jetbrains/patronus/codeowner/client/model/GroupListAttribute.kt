/*
 * A key and value attribute of a group in a list.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupListAttribute(val key: String, val value: String)
