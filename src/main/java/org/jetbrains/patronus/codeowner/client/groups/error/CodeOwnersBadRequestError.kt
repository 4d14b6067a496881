/*
 * Failure type that the error mapper produces for BAD_REQUEST responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersBadRequestError(message: String?): CodeOwnersError(message)
