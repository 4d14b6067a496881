/*
 * Collects YouTrack field validation rules, given as ready configs or built from lambdas, in the
 * order they are added.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
open class YouTrackIntegrationConfig(init: (YouTrackIntegrationConfig.() -> Unit) = {}) : BranchProtectionConfigDsl {
    var enabled: Boolean = true

    private val _fieldsValidation = mutableListOf<YouTrackFieldValidationRuleConfig>()
    // A read-only view of the backing list, so later additions show through.
    val fieldsValidation: List<YouTrackFieldValidationRuleConfig>
        get() = _fieldsValidation

    init {
        init()
    }

    fun fieldValidation(config: YouTrackFieldValidationRuleConfig) {
        _fieldsValidation.add(config)
    }

    fun fieldValidation(init: (YouTrackFieldValidationRuleConfig.() -> Unit)) {
        fieldValidation(YouTrackFieldValidationRuleConfig(init))
    }

    override fun validate() {
        // An empty list passes, and the first invalid rule stops validation with its exception.
        _fieldsValidation.forEach(YouTrackFieldValidationRuleConfig::validate)
    }
}
