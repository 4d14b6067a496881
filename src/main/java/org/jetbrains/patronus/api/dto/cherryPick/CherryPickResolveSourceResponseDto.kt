/*
 * Describes the JSON answer to resolving a cherry-pick source: either one resolved source or a set
 * of candidate repositories to choose between, told apart by the "kind" field.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import org.jetbrains.patronus.api.dto.settings.global.ConfigRepositoryDto

@Serializable
@JsonClassDiscriminator("kind")
sealed interface CherryPickResolveSourceResponseDto {
    @Serializable
    @SerialName("resolved")
    data class Resolved(
        val source: CherryPickResolvedSourceDto,
    ) : CherryPickResolveSourceResponseDto

    /**
     * Encoded with kind "repositoryChoice"; nothing here limits the size of candidates, so it may
     * be empty.
     */
    @Serializable
    @SerialName("repositoryChoice")
    data class RepositoryChoice(
        val candidates: List<ConfigRepositoryDto>,
    ) : CherryPickResolveSourceResponseDto
}
