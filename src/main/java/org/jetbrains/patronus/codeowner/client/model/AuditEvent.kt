package org.jetbrains.patronus.codeowner.client.model

import kotlinx.datetime.Instant

/**
 * A single entry in the group audit log.
 *
 * @property id The unique identifier for this audit event.
 * @property timestamp The time at which this action was performed.
 * @property actor The actor who performed the action.
 * @property eventType The type of action recorded.
 * @property description A human-readable description of the action.
 * @property groupId The id of the group this event pertains to, if any.
 * @property groupName The display name of the group referenced at the time of the event,
 *     if any.
 * @property templateId The template id this event pertains to, if any.
 * @property templateName The template name referenced at the time of the event, if
 *     any.
 */
public data class AuditEvent(
    val id: AuditEventId,
    val timestamp: Instant,
    val actor: AuditEventActor,
    val eventType: AuditEventType,
    val description: String,
    val groupId: GroupId?,
    val groupName: String?,
    val templateId: TemplateId?,
    val templateName: String?,
)
