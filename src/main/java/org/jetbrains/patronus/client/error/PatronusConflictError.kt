/*
 * Conflict client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusConflictError(message: String?) : PatronusError(message)
