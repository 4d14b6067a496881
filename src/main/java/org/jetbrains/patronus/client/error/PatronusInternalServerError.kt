/*
 * Internal-server client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusInternalServerError(message: String?) : PatronusError(message)
