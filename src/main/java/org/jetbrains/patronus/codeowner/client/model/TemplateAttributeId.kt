package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

/**
 * Опакная обёртка над UUID атрибута шаблона.
 */
@JvmInline
public value class TemplateAttributeId(public val value: UUID)
