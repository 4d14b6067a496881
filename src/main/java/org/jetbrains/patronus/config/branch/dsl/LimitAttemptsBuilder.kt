/*
 * Collects AttemptLimiterEntry values in call order, one for each forId or forIds block, and each
 * entry is built and validated when its block ends.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.AttemptLimiterEntry

@InRepositoryConfigurationDsl
class LimitAttemptsBuilder {
    private val limiters = mutableListOf<AttemptLimiterEntry>()

    /**
     * Duplicate ids are not rejected; each call appends another entry.
     */
    fun forId(id: String, init: AttemptLimiterEntryBuilder.() -> Unit) {
        limiters += AttemptLimiterEntryBuilder(id = id, idRegex = null).apply(init).build()
    }

    /**
     * Only the regex pattern text reaches the entry, so regex options are not kept.
     */
    fun forIds(idRegex: Regex, init: AttemptLimiterEntryBuilder.() -> Unit) {
        limiters += AttemptLimiterEntryBuilder(id = null, idRegex = idRegex).apply(init).build()
    }


    fun build(): List<AttemptLimiterEntry> {
        return limiters
    }
}
