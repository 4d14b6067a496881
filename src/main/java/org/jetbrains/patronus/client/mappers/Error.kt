/*
 * Turns a server error response into the matching PatronusError subclass so callers can catch
 * specific failures. The response description becomes the exception message, and no cause is
 * attached.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.error.PatronusClientErrorKindDto
import org.jetbrains.patronus.api.dto.error.RequestErrorResponseDto
import org.jetbrains.patronus.client.error.PatronusAccessDeniedError
import org.jetbrains.patronus.client.error.PatronusBadRequestError
import org.jetbrains.patronus.client.error.PatronusConflictError
import org.jetbrains.patronus.client.error.PatronusError
import org.jetbrains.patronus.client.error.PatronusInternalServerError
import org.jetbrains.patronus.client.error.PatronusNotFoundError
import org.jetbrains.patronus.client.error.PatronusPayloadTooLargeError
import org.jetbrains.patronus.client.error.PatronusServiceUnavailableError
import org.jetbrains.patronus.client.error.PatronusUnsupportedMediaTypeError

internal fun RequestErrorResponseDto.toException(): PatronusError {
    // The when has no else branch and covers each error kind, so a new kind in the DTO enum makes
    // this fail to compile until it is mapped. Every branch returns a subclass, never the plain
    // base type. For example, NOT_FOUND with description "x" yields PatronusNotFoundError("x").
    return when (error) {
        PatronusClientErrorKindDto.ACCESS_DENIED -> PatronusAccessDeniedError(description)
        PatronusClientErrorKindDto.BAD_REQUEST -> PatronusBadRequestError(description)
        PatronusClientErrorKindDto.NOT_FOUND -> PatronusNotFoundError(description)
        PatronusClientErrorKindDto.CONFLICT -> PatronusConflictError(description)
        PatronusClientErrorKindDto.UNSUPPORTED_MEDIA_TYPE -> PatronusUnsupportedMediaTypeError(description)
        PatronusClientErrorKindDto.PAYLOAD_TOO_LARGE -> PatronusPayloadTooLargeError(description)
        PatronusClientErrorKindDto.INTERNAL_SERVER_ERROR -> PatronusInternalServerError(description)
        PatronusClientErrorKindDto.SERVICE_UNAVAILABLE -> PatronusServiceUnavailableError(description)
    }
}
