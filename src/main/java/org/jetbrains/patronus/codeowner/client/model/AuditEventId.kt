package org.jetbrains.patronus.codeowner.client.model

/**
 * Identifier of an event in the audit log.
 *
 * @property value The identifier value.
 */
@JvmInline
value class AuditEventId(val value: Long)
