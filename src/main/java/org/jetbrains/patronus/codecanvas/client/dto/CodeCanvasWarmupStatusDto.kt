/*
 * Lists the warmup statuses, which kotlinx.serialization reads and writes by their exact constant
 * names.
 */
package org.jetbrains.patronus.codecanvas.client.dto

import kotlinx.serialization.Serializable

@Serializable
enum class CodeCanvasWarmupStatusDto {
    Started,

    Failed,

    Terminated,

    SnapshotCreated,

    SnapshotDeleted,

    CreatingSnapshot;
}
