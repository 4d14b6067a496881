/*
 * Lists the error kinds reported to a client; kotlinx.serialization writes and reads each one by
 * its constant name.
 */
package org.jetbrains.patronus.api.dto.error

import kotlinx.serialization.Serializable

@Serializable
public enum class PatronusClientErrorKindDto {
    ACCESS_DENIED,

    BAD_REQUEST,

    /**
     * Entity was not found
     */
    NOT_FOUND,

    CONFLICT,

    UNSUPPORTED_MEDIA_TYPE,

    PAYLOAD_TOO_LARGE,

    SERVICE_UNAVAILABLE,

    INTERNAL_SERVER_ERROR
}
