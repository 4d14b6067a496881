/*
 * Serializable project key and repository name; kotlinx decoding rejects input missing either
 * field.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.Serializable

@Serializable
data class CherryPickSpaceDestinationDto(
    val projectKey: String,
    val repositoryName: String,
)
