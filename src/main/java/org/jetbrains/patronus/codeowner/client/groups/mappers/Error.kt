/*
 * Turns a server error response into the matching CodeOwnersError subtype. Callers can then catch
 * one specific failure, or the shared IOException base. The response's error kind chooses the
 * class, and its description becomes the exception message. No cause is attached, because each
 * subtype passes only the message to the base.
 */
package org.jetbrains.patronus.codeowner.client.groups.mappers

import org.jetbrains.patronus.api.dto.error.PatronusClientErrorKindDto
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersAccessDeniedError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersBadRequestError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersConflictError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersInternalServerError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersNotFoundError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersPayloadTooLargeError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersServiceUnavailableError
import org.jetbrains.patronus.codeowner.client.groups.error.CodeOwnersUnsupportedMediaTypeError

public fun RequestErrorResponseDto.toCodeOwnersException(): CodeOwnersError {
    // This when is used as an expression and has no else branch, so the compiler requires it to
    // cover every PatronusClientErrorKindDto constant. A new kind in that enum needs a branch
    // here. For example, error NOT_FOUND with description "x" yields a CodeOwnersNotFoundError
    // whose message is "x".
    return when(this.error) {
        PatronusClientErrorKindDto.ACCESS_DENIED -> CodeOwnersAccessDeniedError(description)
        PatronusClientErrorKindDto.BAD_REQUEST -> CodeOwnersBadRequestError(description)
        PatronusClientErrorKindDto.NOT_FOUND -> CodeOwnersNotFoundError(description)
        PatronusClientErrorKindDto.CONFLICT -> CodeOwnersConflictError(description)
        PatronusClientErrorKindDto.UNSUPPORTED_MEDIA_TYPE -> CodeOwnersUnsupportedMediaTypeError(description)
        PatronusClientErrorKindDto.PAYLOAD_TOO_LARGE -> CodeOwnersPayloadTooLargeError(description)
        PatronusClientErrorKindDto.INTERNAL_SERVER_ERROR -> CodeOwnersInternalServerError(description)
        PatronusClientErrorKindDto.SERVICE_UNAVAILABLE -> CodeOwnersServiceUnavailableError(description)
    }
}
