/*
 * Failure type that the error mapper produces for NOT_FOUND responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersNotFoundError(message: String?): CodeOwnersError(message)
