/*
 * Holds the base review-rule settings plus named per-class requirement blocks, filled by a DSL
 * lambda run at construction. perClass and merge fold blocks into one entry per name, and validate
 * checks the base rules before checking each block.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
public class OwnerReviewRuleConfig(init: OwnerReviewRuleConfig.() -> Unit = {}) : ReviewRuleConfig() {
    public val perClass: MutableMap<String, ReviewRequirementBlockConfig> = mutableMapOf()

    init {
        init()
    }

    override fun isConfigured(): Boolean =
        super.isConfigured() || perClass.isNotEmpty()

    public fun perClass(name: String, init: ReviewRequirementBlockConfig.() -> Unit) {
        require(name.isNotBlank()) { "Review class must not be blank" }
        // A repeated name merges into the existing block instead of replacing it, so two different
        // approvals for one group fail.
        perClass.getOrPut(name) { ReviewRequirementBlockConfig() }
            .merge(ReviewRequirementBlockConfig(init))
    }

    internal fun merge(other: OwnerReviewRuleConfig) {
        super.merge(other)
        other.perClass.forEach { (name, block) ->
            perClass.getOrPut(name) { ReviewRequirementBlockConfig() }.merge(block)
        }
    }

    override fun validate() {
        super.validate()
        check(perClass.keys.none { it.isBlank() }) { "Review class must not be blank" }
        perClass.values.forEach { it.validate() }
    }
}
