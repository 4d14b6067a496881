/*
 * Failure type that the error mapper produces for INTERNAL_SERVER_ERROR responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersInternalServerError(message: String?): CodeOwnersError(message)
