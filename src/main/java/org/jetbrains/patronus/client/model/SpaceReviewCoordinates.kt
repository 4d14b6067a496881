package org.jetbrains.patronus.client.model

/**
 * Describes the project located at Space and the review the merge request belongs to.
 *
 * @property projectKey the project key.
 * @property reviewKey the key that identifies the review in the project.
 */
public data class SpaceReviewCoordinates(
    val projectKey: String,
    val reviewKey: String,
)
