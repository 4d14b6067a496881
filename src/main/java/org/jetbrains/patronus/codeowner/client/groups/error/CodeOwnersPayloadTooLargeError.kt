/*
 * Failure type that the error mapper produces for PAYLOAD_TOO_LARGE responses.
 */
package org.jetbrains.patronus.codeowner.client.groups.error

public class CodeOwnersPayloadTooLargeError(message: String?): CodeOwnersError(message)
