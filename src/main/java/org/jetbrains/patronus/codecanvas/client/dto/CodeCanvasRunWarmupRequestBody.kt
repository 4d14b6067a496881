/*
 * Serializable request body naming a warmup's template and a nullable branch.
 */
package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class CodeCanvasRunWarmupRequestBody(val templateId: String, val branch: String?)
