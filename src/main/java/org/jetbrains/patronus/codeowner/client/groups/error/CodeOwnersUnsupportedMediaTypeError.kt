/*
 * Failure type that the error mapper produces for UNSUPPORTED_MEDIA_TYPE responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersUnsupportedMediaTypeError(message: String?): CodeOwnersError(message)
