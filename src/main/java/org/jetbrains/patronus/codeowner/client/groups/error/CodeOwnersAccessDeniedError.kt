/*
 * Failure type that the error mapper produces for ACCESS_DENIED responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersAccessDeniedError(message: String?): CodeOwnersError(message)
