/*
 * Availability states, including BECOMING_UNAVAILABLE, which the event-level AvailabilityState
 * lacks.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class DerivedAvailabilityState {
    AVAILABLE,
    PARTIALLY_AVAILABLE,
    UNAVAILABLE,
    BECOMING_UNAVAILABLE,
}
