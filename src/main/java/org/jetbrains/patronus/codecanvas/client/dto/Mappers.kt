/*
 * Converts the client's DTOs into the public model types, wrapping each raw string id in its own
 * typed id class so that ids of different kinds cannot be mixed up. The warmup mapper calls the
 * status and VCS-state mappers, so one call converts a whole nested warmup DTO. Warmup status is
 * also mapped back from model to DTO. The functions share no state and can be called in any order.
 */
package org.jetbrains.patronus.codecanvas.client.dto

import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasNamespaceId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasRepositoryConnectionId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateDescriptor
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasTemplateId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupDescriptor
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupId
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupStatus
import org.jetbrains.patronus.codecanvas.client.model.CodeCanvasWarmupVcsState

internal fun CodeCanvasTemplateDto.toModel(): CodeCanvasTemplateDescriptor {
    return CodeCanvasTemplateDescriptor(
        id = CodeCanvasTemplateId(id),
        name = name,
        namespaceId = CodeCanvasNamespaceId(namespaceId)
    )
}

/**
 * Both timestamps are read through their iso property. finishedAt uses a safe call, so a warmup
 * DTO with no finish time gives a descriptor whose finishedAt is null.
 */
internal fun CodeCanvasWarmupDto.toModel(): CodeCanvasWarmupDescriptor {
    return CodeCanvasWarmupDescriptor(
        templateId = CodeCanvasTemplateId(templateId),
        id = CodeCanvasWarmupId(id),
        status = status.toModel(),
        vcsState = vcsState.toModel(),
        startedAt = startedAt.iso,
        finishedAt = finishedAt?.iso,
    )
}

/**
 * The DTO field repoConnectionId becomes the model field repositoryConnectionId, wrapped in its
 * typed id.
 */
internal fun CodeCanvasWarmupVcsStateDto.toModel(): CodeCanvasWarmupVcsState {
    return CodeCanvasWarmupVcsState(
        repositoryConnectionId = CodeCanvasRepositoryConnectionId(repoConnectionId),
        branch = branch,
        revision = revision,
    )
}

internal fun CodeCanvasWarmupStatusDto.toModel(): CodeCanvasWarmupStatus {
    // The when has no else branch, so adding a DTO status without a matching branch stops the code
    // from compiling.
    return when (this) {
        CodeCanvasWarmupStatusDto.Started -> CodeCanvasWarmupStatus.STARTED
        CodeCanvasWarmupStatusDto.Failed -> CodeCanvasWarmupStatus.FAILED
        CodeCanvasWarmupStatusDto.Terminated -> CodeCanvasWarmupStatus.TERMINATED
        CodeCanvasWarmupStatusDto.SnapshotCreated -> CodeCanvasWarmupStatus.SNAPSHOT_CREATED
        CodeCanvasWarmupStatusDto.SnapshotDeleted -> CodeCanvasWarmupStatus.SNAPSHOT_DELETED
        CodeCanvasWarmupStatusDto.CreatingSnapshot -> CodeCanvasWarmupStatus.CREATING_SNAPSHOT
    }
}

/**
 * This is the inverse of the mapper above. For example, SNAPSHOT_CREATED maps to SnapshotCreated,
 * so mapping any of the six statuses to DTO and back returns the same value.
 */
internal fun CodeCanvasWarmupStatus.toDto(): CodeCanvasWarmupStatusDto {
    return when (this) {
        CodeCanvasWarmupStatus.STARTED -> CodeCanvasWarmupStatusDto.Started
        CodeCanvasWarmupStatus.FAILED -> CodeCanvasWarmupStatusDto.Failed
        CodeCanvasWarmupStatus.TERMINATED -> CodeCanvasWarmupStatusDto.Terminated
        CodeCanvasWarmupStatus.SNAPSHOT_CREATED -> CodeCanvasWarmupStatusDto.SnapshotCreated
        CodeCanvasWarmupStatus.SNAPSHOT_DELETED -> CodeCanvasWarmupStatusDto.SnapshotDeleted
        CodeCanvasWarmupStatus.CREATING_SNAPSHOT -> CodeCanvasWarmupStatusDto.CreatingSnapshot
    }
}
