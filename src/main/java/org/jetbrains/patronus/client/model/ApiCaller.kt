/*
 * Sealed set of the kinds of caller behind an API request: a user, an application, or an internal
 * service. Each kind carries its own identifying fields, and a when over them needs no else.
 */
package org.jetbrains.patronus.client.model

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
sealed interface ApiCaller {

    @PatronusInternalAPI
    data class User(
        val firstName: String,
        val lastName: String,
        val email: String,
        val spaceUsername: String,
        val id: String,
    ) : ApiCaller

    @PatronusInternalAPI
    data class Application(
        val name: String,
        val id: String,
    ) : ApiCaller

    @PatronusInternalAPI
    data class InternalService(
        val name: String,
        val namespace: String,
        val subject: String,
    ) : ApiCaller
}
