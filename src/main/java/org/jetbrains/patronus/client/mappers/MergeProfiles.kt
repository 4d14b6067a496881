/*
 * Converts a merge profile descriptor DTO to its client model, sending push modes through their
 * own converter.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.settings.global.MergeProfileDescriptorDto
import org.jetbrains.patronus.client.model.MergeProfileDescriptor

internal fun MergeProfileDescriptorDto.toModel(): MergeProfileDescriptor {
    return MergeProfileDescriptor(
        id = id,
        name = name,
        description = description,
        preferredPushMode = preferredPushMode?.toModel(),
        allowedPushModes = allowedPushModes.map { it.toModel() },
        dryRunSupported = dryRunSupported,
        autoCherryPickSupported = autoCherryPickSupported
    )
}
