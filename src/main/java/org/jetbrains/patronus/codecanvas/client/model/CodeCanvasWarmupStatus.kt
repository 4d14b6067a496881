/*
 * Lists the states a warmup can report, including the steps of a snapshot's lifecycle.
 */
package org.jetbrains.patronus.codecanvas.client.model

import org.jetbrains.patronus.api.annotations.PatronusUnstableAPI

@PatronusUnstableAPI
enum class CodeCanvasWarmupStatus {
    STARTED,
    FAILED,
    TERMINATED,
    SNAPSHOT_CREATED,
    SNAPSHOT_DELETED,
    CREATING_SNAPSHOT,
    ;

    companion object {
        /**
         * Array order follows the declaration order above.
         */
        val all = CodeCanvasWarmupStatus.entries.toTypedArray()
    }
}
