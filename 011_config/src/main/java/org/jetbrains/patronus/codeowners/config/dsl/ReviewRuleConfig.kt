package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class ReviewRuleConfig(
    init: ReviewRuleConfig.() -> Unit = {},
) : OwnershipConfigurationDsl {

    private var _ownerReviewConfig: OwnerReviewConfig? = null

    // Assigning replaces any merged owner-review config with a fresh one; null clears it.
    var ownerReview: Boolean?
        get() = _ownerReviewConfig?.enabled
        set(value) {
            _ownerReviewConfig = value?.let { OwnerReviewConfig { enabled = it } }
        }

    private val _reviewers = mutableSetOf<Reviewer>()

    val reviewers: Set<Reviewer> get() = _reviewers

    internal val configuredOwnerReview: OwnerReviewConfig?
        get() = _ownerReviewConfig

    init {
        init()
    }

    fun ownerReview(init: OwnerReviewConfig.() -> Unit) {
        mergeOwnerReview(OwnerReviewConfig(init))
    }

    // Throws if the same group already has a different reviewer; an equal reviewer is added to the
    // set only once.
    internal fun merge(other: ReviewRuleConfig) {
        other._ownerReviewConfig?.let(::mergeOwnerReview)
        other.reviewers.forEach { reviewer ->
            val existingReviewer = reviewers.singleOrNull { it.group == reviewer.group }
            check(existingReviewer == null || existingReviewer == reviewer) {
                "Conflicting approvals for reviewer '${reviewer.group.name}'"
            }
            _reviewers.add(reviewer)
        }
    }

    private fun mergeOwnerReview(other: OwnerReviewConfig) {
        // The owner-review config is created lazily, so its absence means unconfigured.
        val current = _ownerReviewConfig ?: OwnerReviewConfig().also { _ownerReviewConfig = it }
        current.merge(other)
    }

    internal fun isConfigured(): Boolean {
        return _ownerReviewConfig != null || reviewers.isNotEmpty()
    }

    // A rule is invalid unless it has owner review or at least one reviewer.
    override fun validate() {
        check(isConfigured()) { "Review rule is not configured" }
        _ownerReviewConfig?.validate()
        val duplicatedGroups = reviewers.groupBy { it.group }
            .filter { it.value.size > 1 }
            .keys
        check(duplicatedGroups.isEmpty()) { "Duplicated reviewer: ${duplicatedGroups.first().name}" }
    }
}
