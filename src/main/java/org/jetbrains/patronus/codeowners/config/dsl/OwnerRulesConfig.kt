/*
 * Collects review rules keyed by branch through a builder block that runs at construction. Each
 * branch call merges its rule into the entry for every listed branch, and validate checks the
 * collected map.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class OwnerRulesConfig(
    init: OwnerRulesConfig.() -> Unit = {},
) : OwnershipConfigurationDsl {

    private val _rules = mutableMapOf<BranchReference, ReviewRuleConfig>()

    internal val rules: Map<BranchReference, ReviewRuleConfig> get() = _rules

    init {
        init()
    }

    // An empty list fails with IllegalArgumentException before any entry is created.
    fun branch(branches: List<BranchReference>, config: ReviewRuleConfig) {
        require(branches.isNotEmpty()) { "At least one branch must be configured" }
        // Rules given for the same branch more than once are merged into one
        branches.forEach { branch ->
            _rules.getOrPut(branch) { ReviewRuleConfig() }
                .merge(config)
        }
    }

    fun branch(vararg branches: BranchReference, init: ReviewRuleConfig.() -> Unit) {
        return branch(branches.toList(), ReviewRuleConfig(init))
    }

    override fun validate() {
        // Fails with IllegalStateException when no branch was added, then validates each stored
        // rule.
        check(rules.isNotEmpty()) { "Owner rules are not configured" }
        rules.values.forEach(ReviewRuleConfig::validate)
    }
}
