/*
 * States of a whole check; unlike attempt states, these add QUEUED and SKIPPED.
 */
package org.jetbrains.patronus.client.model

@Suppress("UNUSED")
enum class TeamCityCheckStatus {
    QUEUED,
    RUNNING,
    FAILURE,
    SUCCESS,
    CANCELED,
    SKIPPED,
}
