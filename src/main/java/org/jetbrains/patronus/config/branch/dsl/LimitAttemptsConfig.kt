/*
 * Collects attempt-limit entries in insertion order, each matched by an exact id or a regex. forId
 * and forIds build an entry through add, which appends it; merge appends another config's entries,
 * and validate checks each entry in turn.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class LimitAttemptsConfig(init: LimitAttemptsConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
    private val _entries = mutableListOf<LimitAttemptsEntryConfig>()
    // Same list object as the backing field, so later add or merge calls are visible through it.
    val entries: List<LimitAttemptsEntryConfig>
        get() = _entries

    init {
        init()
    }

    fun add(config: LimitAttemptsEntryConfig) {
        _entries.add(config)
    }

    fun add(init: LimitAttemptsEntryConfig.() -> Unit) {
        add(LimitAttemptsEntryConfig(init))
    }

    fun forId(id: String, init: LimitAttemptsEntryConfig.() -> Unit) {
        add {
            this.id = id
            init()
        }
    }

    fun forIds(idRegex: Regex, init: LimitAttemptsEntryConfig.() -> Unit) {
        add {
            this.idRegex = idRegex
            init()
        }
    }

    internal fun merge(other: LimitAttemptsConfig) {
        // Duplicates are kept, and the other config's entries come after this one's.
        _entries.addAll(other.entries)
    }

    override fun validate() {
        _entries.forEach { it.validate() }
    }
}
