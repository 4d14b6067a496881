package org.jetbrains.patronus.codeowners.lib.cli.shared.coverage

import kotlinx.coroutines.CoroutineScope

// Applies the transform to one chunk of the input inside a coroutine.
internal class ChunkMapTask<T, R>(
    private val chunk: List<T>,
    private val transform: (T) -> R,
) : suspend (CoroutineScope) -> List<R> {
    /**
     * Runs synchronously with no suspension points, so each chunk occupies its dispatcher thread
     * until mapping finishes; results keep chunk order.
     */
    override suspend fun invoke(scope: CoroutineScope): List<R> = chunk.map(transform)
}
