/*
 * Failure type that the error mapper produces for CONFLICT responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersConflictError(message: String?): CodeOwnersError(message)
