/*
 * Describes one review requirement: an optional owner-review setting plus reviewers, filled by a
 * DSL lambda run at construction. merge accumulates owner-review settings and rejects two
 * different reviewers for one group, and validate rechecks both.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
public open class ReviewRequirementBlockConfig(init: ReviewRequirementBlockConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    private var ownerReviewConfig: OwnerReviewConfig? = null
    public val reviewers: MutableSet<Reviewer> = mutableSetOf()

    init {
        init()
    }

    public var ownerReview: Boolean?
        get() = ownerReviewConfig?.enabled
        set(value) {
            // Assigning replaces any earlier owner-review configuration instead of merging into
            // it, and assigning null clears it.
            ownerReviewConfig = value?.let { enabled ->
                OwnerReviewConfig { this.enabled = enabled }
            }
        }

    internal open fun isConfigured(): Boolean =
        ownerReviewConfig != null || reviewers.isNotEmpty()

    internal val configuredOwnerReview: OwnerReviewConfig?
        get() = ownerReviewConfig

    public fun ownerReview(init: OwnerReviewConfig.() -> Unit) {
        mergeOwnerReview(OwnerReviewConfig(init))
    }

    internal fun merge(other: ReviewRequirementBlockConfig) {
        other.ownerReviewConfig?.let(::mergeOwnerReview)

        other.reviewers.forEach { reviewer ->
            val existing = reviewers.singleOrNull { it.group == reviewer.group }
            if (existing != null) {
                check(existing == reviewer) { "Conflicting approvals for reviewer '${reviewer.group.name}'" }
            }
            reviewers.add(reviewer)
        }
    }

    private fun mergeOwnerReview(other: OwnerReviewConfig) {
        // Creates an empty config on first use so that later owner-review calls accumulate into
        // it.
        val current = ownerReviewConfig ?: OwnerReviewConfig().also { ownerReviewConfig = it }
        current.merge(other)
    }

    override fun validate() {
        ownerReviewConfig?.validate()

        // Catches same-group reviewers added straight to the public set, which skips the check in
        // merge.
        val duplicatedGroups = reviewers
            .groupBy { it.group }
            .filterValues { it.size > 1 }
            .keys

        check(duplicatedGroups.isEmpty()) {
            "Duplicated reviewer: ${duplicatedGroups.first().name}"
        }
    }
}
