/*
 * Typed wrapper for a namespace id string; data class equality compares the string.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasNamespaceId(val id: String)
