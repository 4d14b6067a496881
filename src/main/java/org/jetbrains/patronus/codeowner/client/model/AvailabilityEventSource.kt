/*
 * Origin categories for an availability event; the mapper matches them by name.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class AvailabilityEventSource {
    ABSENCE,
    PUBLIC_HOLIDAY,
    COMPANY_CLOSURE,
    SCHEDULED_NON_WORKING,
}
