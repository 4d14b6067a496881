/*
 * Event states, filled from API states by constant name in the mapper.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class AvailabilityState {
    PARTIALLY_AVAILABLE,
    UNAVAILABLE,
    UNKNOWN,
}
