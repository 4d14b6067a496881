/*
 * Bad-request client error; carries only a message, with a null cause.
 */
package org.jetbrains.patronus.client.error

class PatronusBadRequestError(message: String?) : PatronusError(message)
