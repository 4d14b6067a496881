/*
 * Pairs an integer total count with a Flow of warmup descriptors, so callers collect the items
 * lazily from the flow.
 */
package org.jetbrains.patronus.codecanvas.client.model

import kotlinx.coroutines.flow.Flow

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
data class CodeCanvasWarmupList(val totalCount: Int, val data: Flow<CodeCanvasWarmupDescriptor>)
