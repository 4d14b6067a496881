/*
 * Represents how the client authenticates; the bearer variant carries a token string.
 */
package org.jetbrains.patronus.codecanvas.client

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
sealed interface CodeCanvasClientAuth {
    data class Bearer(val token: String) : CodeCanvasClientAuth
}
