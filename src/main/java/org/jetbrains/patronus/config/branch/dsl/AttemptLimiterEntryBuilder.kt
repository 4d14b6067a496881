/*
 * Collects the settings for one attempt limiter, which targets either a single id or an id regex,
 * and turns them into an AttemptLimiterEntry.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.AttemptLimiterEntry

@InRepositoryConfigurationDsl
class AttemptLimiterEntryBuilder(private val id: String?, private val idRegex: Regex?) {
    /**
     * Exactly one of id and idRegex must be non-null; passing both or neither throws
     * IllegalArgumentException.
     */
    init {
        require(id != null || idRegex != null)
        require(!(id != null && idRegex != null))
    }

    var attempts: Int? = null
    var failFast: Boolean = true

    /**
     * Throws IllegalStateException if attempts was never assigned; failFast stays true unless the
     * block changes it.
     */
    fun build(): AttemptLimiterEntry {
        return AttemptLimiterEntry(
            id,
            idRegex?.pattern,
            attempts ?: error("attempts is not set"),
            failFast,
        )
    }
}
