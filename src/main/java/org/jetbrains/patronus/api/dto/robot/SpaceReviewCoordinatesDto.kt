/*
 * Serializable value holding a project key and a review key as plain strings.
 */
package org.jetbrains.patronus.api.dto.robot

import kotlinx.serialization.Serializable

@Serializable
data class SpaceReviewCoordinatesDto(val projectKey: String, val reviewKey: String)
