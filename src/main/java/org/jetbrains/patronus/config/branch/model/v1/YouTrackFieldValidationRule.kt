/*
 * Serializable rule that pairs a YouTrack project and field with a regex and a message;
 * extractTicketFrom is MESSAGE when omitted.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable
import org.intellij.lang.annotations.Language

@Serializable
public data class YouTrackFieldValidationRule(
    public val project: String,
    public val fieldName: String,
    @field:Language("regexp") public val regex: String,
    public val message: String,
    public val extractTicketFrom: TicketExtractionSource = TicketExtractionSource.MESSAGE
)
