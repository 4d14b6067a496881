/*
 * Access-denied client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusAccessDeniedError(message: String?) : PatronusError(message)
