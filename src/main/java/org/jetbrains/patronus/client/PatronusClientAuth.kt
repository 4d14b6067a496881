package org.jetbrains.patronus.client

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

/**
 * How the client authenticates; both kinds use the "api" prefix.
 */
sealed class PatronusClientAuth(internal val apiPrefix: String) {
    /**
     * Sends no Authorization header.
     */
    @PatronusInternalAPI
    object InternalBearerToken : PatronusClientAuth("api")

    /**
     * Sends "Authorization: Bearer <token>".
     */
    class SpaceToken(val token: String) : PatronusClientAuth("api")
}
