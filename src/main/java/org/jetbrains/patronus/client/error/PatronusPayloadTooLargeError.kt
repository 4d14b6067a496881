/*
 * Payload-too-large client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusPayloadTooLargeError(message: String?) : PatronusError(message)
