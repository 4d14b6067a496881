/*
 * IOException base of the client error types; message and cause both default to null.
 */
package org.jetbrains.patronus.client.error

import java.io.IOException

open class PatronusError(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
