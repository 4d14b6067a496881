/*
 * Builds a name-to-value parameter map whose values are literal strings or token text from
 * PatronusParameters. Keys are names, so setting a name twice keeps the last value, and merge lets
 * the other config's entries win when names clash.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
class PassParametersConfig(init: PassParametersConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    private val _entries = mutableMapOf<String, String>()
    val entries: Map<String, String>
        get() = _entries

    init {
        init()
    }

    // Each token is wrapped in doubled dollar signs; the backslashes only stop Kotlin from reading
    // them as string templates.
    enum class PatronusParameters(val value: String) {
        MERGE_NAME("\$\$ROBOT_NAME\$\$"),
        SOURCE_BRANCH("\$\$SOURCE_BRANCH\$\$"),
        SOURCE_REFERENCE("\$\$SOURCE_REF\$\$"),
        SOURCE_REFERENCE_REVISION("\$\$SOURCE_REF_REVISION\$\$"),
        TARGET_BRANCH("\$\$TARGET_BRANCH\$\$"),
        TARGET_REFERENCE("\$\$TARGET_REF\$\$"),
        REFERENCE_FOR_CHECKS("\$\$CHECKS_REF\$\$"),
        MERGE_BASE_REVISION("\$\$MERGE_BASE_REVISION\$\$"),
        SPACE_REVIEW_KEY("\$\$SPACE_REVIEW_KEY\$\$"),
        SPACE_REVIEW_PROJECT_KEY("\$\$SPACE_REVIEW_PROJECT_KEY\$\$")
    }


    fun param(name: String, value: String) {
        _entries[name] = value
    }

    fun param(name: String, value: PatronusParameters) {
        _entries[name] = value.value
    }

    internal fun merge(other: PassParametersConfig) {
        _entries.putAll(other._entries)
    }

    override fun validate() {


    }
}
