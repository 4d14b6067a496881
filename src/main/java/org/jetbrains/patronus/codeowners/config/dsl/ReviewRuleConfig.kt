/*
 * Collects one branch's review settings in a DSL builder: whether the rule is enabled, an optional
 * owner-review block and a set of reviewers. The constructor lambda runs once, in the init block,
 * after the fields are initialised. merge folds another config into this one, and validate checks
 * that something was configured and that no group appears twice.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
open class ReviewRuleConfig(init: ReviewRuleConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
  var enabled: Boolean = true
  private var _ownerReviewConfig: OwnerReviewConfig? = null
  val reviewers = mutableSetOf<Reviewer>()

  // Shorthand for enabling or disabling owner review by plain assignment.
  var ownerReview: Boolean?
    get() = _ownerReviewConfig?.enabled
    set(value) {
      // Assignment replaces the whole owner-review config instead of merging into it. Any
      // approvals or selfApprove from an earlier ownerReview { } block are dropped, and assigning
      // null clears the config.
      _ownerReviewConfig = value?.let { enabledValue ->
        OwnerReviewConfig { enabled = enabledValue }
      }
    }

  internal val configuredOwnerReview: OwnerReviewConfig? get() = _ownerReviewConfig

  // This runs after the property initialisers, so the DSL lambda can already add to reviewers.
  init {
    init()
  }

  // A rule counts as configured once it has an owner-review config or at least one reviewer. The
  // enabled flag alone does not count.
  internal open fun isConfigured() = _ownerReviewConfig != null || reviewers.isNotEmpty()

  fun ownerReview(init: OwnerReviewConfig.() -> Unit) {
    mergeOwnerReview(OwnerReviewConfig(init))
  }

  internal fun merge(other: ReviewRuleConfig) {
    // enabled is always overwritten by the other config's value, even if that value is the default
    // true.
    enabled = other.enabled

    other._ownerReviewConfig?.let(::mergeOwnerReview)
    other.reviewers.forEach {
      val existing = reviewers.singleOrNull { reviewer -> reviewer.group == it.group }
      // The same group with different settings is a conflict. An identical reviewer just collapses
      // into the set.
      if (existing != null && existing != it) {
        error("Conflicting approvals for reviewer '${it.group.name}'")
      }
      reviewers += it
    }
  }

  private fun mergeOwnerReview(other: OwnerReviewConfig) {
    // Creates an empty config on first use, so later calls merge into it instead of replacing it.
    val current = _ownerReviewConfig ?: OwnerReviewConfig().also { _ownerReviewConfig = it }
    current.merge(other)
  }

  override fun validate() {
    check(isConfigured()) { "Review rule is not configured" }
    _ownerReviewConfig?.validate()
    // The set only removes exact duplicates, so two reviewers for the same group with different
    // approvals are caught here.
    reviewers.groupBy { it.group }
      .filter { it.value.size > 1 }
      .keys
      .let {
        check(it.isEmpty()) { "Duplicated reviewer: ${it.first().name}" }
      }
  }

}
