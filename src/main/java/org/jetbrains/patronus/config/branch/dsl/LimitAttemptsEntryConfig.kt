/*
 * One attempt-limit entry: exactly one of id or idRegex must be set, attempts is required, and
 * failFast defaults to true.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class LimitAttemptsEntryConfig(init: LimitAttemptsEntryConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    var id: String? = null
    var idRegex: Regex? = null
    private var _attempts: Int? = null
    // Reading attempts before it is assigned throws IllegalStateException; validate checks the
    // nullable backing field instead.
    var attempts: Int
        get() = _attempts ?: error("attempts is not set")
        set(value) {
            _attempts = value
        }
    var failFast: Boolean = true

    init {
        init()
    }

    override fun validate() {
        if (id == null && idRegex == null) {
            throw IllegalArgumentException("id or idRegex must be set")
        }
        if (id != null && idRegex != null) {
            throw IllegalArgumentException("id and idRegex cannot be set together")
        }
        checkNotNull(_attempts) { "attempts is not set" }
    }

}
