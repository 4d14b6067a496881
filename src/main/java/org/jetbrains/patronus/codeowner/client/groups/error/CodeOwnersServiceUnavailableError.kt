/*
 * Failure type that the error mapper produces for SERVICE_UNAVAILABLE responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersServiceUnavailableError(message: String?): CodeOwnersError(message)
