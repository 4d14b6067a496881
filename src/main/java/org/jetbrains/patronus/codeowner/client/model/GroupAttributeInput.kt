/*
 * A key and value given as input for a group attribute.
 */
package org.jetbrains.patronus.codeowner.client.model

public data class GroupAttributeInput(val key: String, val value: String)
