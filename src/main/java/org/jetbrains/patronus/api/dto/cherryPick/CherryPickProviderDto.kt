/*
 * Two serializable constants whose encoded form uses the SerialName strings rather than the Kotlin
 * constant names.
 */
package org.jetbrains.patronus.api.dto.cherryPick

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class CherryPickProviderDto {
    @SerialName("space")
    SPACE,

    @SerialName("github")
    GITHUB,
}
