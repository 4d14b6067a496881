/*
 * Converts each caller DTO variant into its client model subtype, so SpaceApplication becomes
 * Application, copying fields positionally.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.jetbrains.patronus.api.dto.diagnostics.ApiCallerDto
import org.jetbrains.patronus.client.model.ApiCaller

@PatronusInternalAPI
internal fun ApiCallerDto.toModel(): ApiCaller {
    // No else branch is needed because every DTO subtype is handled, so a new subtype makes this
    // fail to compile.
    return when (this) {
        is ApiCallerDto.User -> ApiCaller.User(firstName, lastName, email, spaceUsername, id)
        is ApiCallerDto.SpaceApplication -> ApiCaller.Application(name, id)
        is ApiCallerDto.InternalService -> ApiCaller.InternalService(name, namespace, subject)
    }
}
