/*
 * Shared IOException base for all the code-owners failure types, taking an optional message and
 * cause.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

import java.io.IOException

public open class CodeOwnersError(message: String? = null, cause: Throwable? = null): IOException(message, cause)
