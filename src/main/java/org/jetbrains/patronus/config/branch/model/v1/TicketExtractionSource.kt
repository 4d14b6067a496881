/*
 * Serializable enum that chooses whether a ticket is read from the message or the subject.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
public enum class TicketExtractionSource {
    MESSAGE,
    SUBJECT
}
