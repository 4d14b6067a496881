/*
 * Collects review settings for one branch as a branch-wide rule plus per-group rules, each filled
 * by merging configs, and validation requires at least one of them to be configured.
 */
package org.jetbrains.patronus.codeowners.config.dsl

class MutableReviewRule(val branch: BranchReference) : OwnershipConfigurationDsl {
    val rule = ReviewRuleConfig()

    private val _perOwner = mutableMapOf<GroupReference, ReviewRuleConfig>()
    val perOwner: Map<GroupReference, ReviewRuleConfig> = _perOwner

    fun merge(config: ReviewRuleConfig) {
        rule.merge(config)
    }

    fun merge(group: GroupReference, config: ReviewRuleConfig) {
        // The first merge for a group creates an empty config to merge into.
        _perOwner.getOrPut(group) { ReviewRuleConfig() }.merge(config)
    }

    override fun validate() {
        if (!rule.isConfigured() && perOwner.isEmpty()) {
            error("Review rule for '${branch.regex}' is not configured")
        }
        if (rule.isConfigured()) {
            rule.validate()
        }
        perOwner.values.forEach(ReviewRuleConfig::validate)
    }
}
