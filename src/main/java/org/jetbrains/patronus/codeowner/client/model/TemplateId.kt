/*
 * Gives template UUIDs their own type, separate from other UUIDs.
 */
package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

/**
 * Usually compiled to a bare UUID, without a wrapper object.
 */
@JvmInline
public value class TemplateId(public val value: UUID)
