/*
 * Typed wrapper for a warmup id string; equality compares the string.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasWarmupId(val id: String)
