/*
 * Typed wrapper for a repository connection id string; equality compares the string.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasRepositoryConnectionId(val id: String)
