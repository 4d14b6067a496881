/*
 * Service-unavailable client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusServiceUnavailableError(message: String?) : PatronusError(message)
