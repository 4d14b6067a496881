/*
 * Lifecycle states of one check attempt, held by the attempt details' status field.
 */
package org.jetbrains.patronus.client.model

@Suppress("UNUSED")
enum class TeamCityCheckAttemptStatus {
    RUNNING,
    CANCELED,
    SUCCESS,
    FAILURE,
}
