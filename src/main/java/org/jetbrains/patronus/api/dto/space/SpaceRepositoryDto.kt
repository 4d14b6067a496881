/*
 * Serializable value pairing a project's name and key with one repository name.
 */
package org.jetbrains.patronus.api.dto.space

import kotlinx.serialization.Serializable

@Serializable
data class SpaceRepositoryDto(val projectName: String, val projectKey: String, val repositoryName: String)
