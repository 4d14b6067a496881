package org.jetbrains.patronus.client.model

/**
 * Who owns a robot or calls the server.
 */
sealed interface Principal {
    /**
     * Every subtype overrides id, so callers can read it without matching on the subtype.
     */
    val id: String

    data class User(override val id: String, val name: String, val email: String) : Principal

    data class InternalService(override val id: String, val name: String, val namespace: String) : Principal

    data class Application(override val id: String, val name: String) : Principal
}
