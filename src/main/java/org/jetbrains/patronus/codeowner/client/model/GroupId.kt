/*
 * Gives group UUIDs their own type, distinct from other UUID identifiers.
 */
package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

@JvmInline
public value class GroupId(public val value: UUID)
