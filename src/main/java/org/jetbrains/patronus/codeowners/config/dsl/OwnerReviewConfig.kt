/*
 * Holds owner-review settings and records whether each value was set explicitly, so a merge can
 * tell a default from a chosen value. Merging fails when two explicitly set values differ, and
 * validation requires an enabled value and a positive approval count.
 */
package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.ReviewRulesConfigDefaults

@OwnershipConfigurationDslMarker
class OwnerReviewConfig(
    init: OwnerReviewConfig.() -> Unit = {},
) : OwnershipConfigurationDsl {
    var enabled: Boolean? = null

    // The approvals setter sets this flag, so even assigning the default value counts as
    // configured.
    private var approvalsAreConfigured = false
    var approvals: Int = ReviewRulesConfigDefaults.REVIEW_APPROVALS
        set(value) {
            field = value
            approvalsAreConfigured = true
        }

    private var selfApproveIsConfigured = false
    var selfApprove: Boolean = false
        set(value) {
            field = value
            selfApproveIsConfigured = true
        }

    init {
        init()
    }

    // Only values set in other are copied. For example, approvals of 2 and 2 merge fine, but 2 and
    // 3 throw IllegalStateException. Copying through the setters also marks this side as
    // configured.
    internal fun merge(other: OwnerReviewConfig) {
        val otherEnabled = other.enabled
        if (otherEnabled != null) {
            if (enabled != null && enabled != otherEnabled) {
                error("Conflicting owner review enabled values")
            }
            enabled = otherEnabled
        }
        if (other.approvalsAreConfigured) {
            if (approvalsAreConfigured && approvals != other.approvals) {
                error("Conflicting owner review approvals")
            }
            approvals = other.approvals
        }
        if (other.selfApproveIsConfigured) {
            if (selfApproveIsConfigured && selfApprove != other.selfApprove) {
                error("Conflicting owner review self approve values")
            }
            selfApprove = other.selfApprove
        }
    }

    override fun validate() {
        check(enabled != null) { "Owner review enabled value is not configured" }
        require(approvals > 0) { "Owner review approvals must be positive" }
    }
}
