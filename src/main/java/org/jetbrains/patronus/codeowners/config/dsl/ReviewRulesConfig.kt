/*
 * Collects review rules into one MutableReviewRule per branch, created on first use and shared by
 * branch-level settings, owner-group settings and merges from another config. The branch, owner
 * and merge functions all write through rule, and validate checks each collected rule.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
open class ReviewRulesConfig(init: ReviewRulesConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    private val _rules = mutableMapOf<BranchReference, MutableReviewRule>()
    // A fresh copy on each read, in the order branches were first used, so a list already taken
    // does not change later.
    internal val rules: List<MutableReviewRule> get() = _rules.values.toList()

    init {
        init()
    }

    fun branch(branches: List<BranchReference>, config: ReviewRuleConfig) {
        require(branches.isNotEmpty()) { "At least one branch must be configured" }

        branches.forEach { branch ->
            rule(branch).merge(config)
        }
    }


    fun branch(vararg branches: BranchReference, init: ReviewRuleConfig.() -> Unit) =
        branch(branches.toList(), ReviewRuleConfig(init))

    fun owner(groups: List<GroupReference>, config: OwnerRulesConfig) {
        require(groups.isNotEmpty()) { "At least one owner group must be configured" }
        config.validate()

        // Each branch in the owner config gets the same owner rule once per group, so two groups
        // and three branches give six merges.
        config.rules.forEach { (branch, ownerRule) ->
            groups.forEach { group ->
                rule(branch).merge(group, ownerRule)
            }
        }
    }

    fun owner(vararg groups: GroupReference, init: OwnerRulesConfig.() -> Unit) =
        owner(groups.toList(), OwnerRulesConfig(init))

    internal fun merge(other: ReviewRulesConfig) {
        other.rules.forEach { otherRule ->
            rule(otherRule.branch).also {
                // Branch-level settings are merged only when the other rule has some configured,
                // so an unconfigured rule adds nothing.
                if (otherRule.rule.isConfigured()) it.merge(otherRule.rule)

                otherRule.perOwner.forEach { (group, config) ->
                    it.merge(group, config)
                }
            }
        }
    }

    override fun validate() =
        rules.forEach { it.validate() }

    private fun rule(branch: BranchReference): MutableReviewRule = _rules.getOrPut(branch) {
        MutableReviewRule(branch)
    }
}
