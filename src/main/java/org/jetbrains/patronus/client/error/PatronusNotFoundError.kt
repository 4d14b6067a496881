/*
 * Not-found client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusNotFoundError(message: String?) : PatronusError(message)
