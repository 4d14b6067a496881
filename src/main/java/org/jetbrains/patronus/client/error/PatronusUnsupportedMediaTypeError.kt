/*
 * Unsupported-media-type client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusUnsupportedMediaTypeError(message: String?) : PatronusError(message)
