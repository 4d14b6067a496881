/*
 * An exception that carries only a message string, with no cause or extra fields.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
class CodeCanvasClientError(message: String) : Exception(message)
