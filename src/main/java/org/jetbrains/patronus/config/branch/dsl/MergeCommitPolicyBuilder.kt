/*
 * Builds a MergeCommitPolicy whose allowedPaths must be assigned; an empty list is accepted, and
 * only an unassigned property raises an error that names it.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.MergeCommitPolicy

@InRepositoryConfigurationDsl
class MergeCommitPolicyBuilder {
    lateinit var allowedPaths: List<String>

    fun build(): MergeCommitPolicy {
        return MergeCommitPolicy(
            allowedPaths = if (this::allowedPaths.isInitialized) {
                allowedPaths
            } else {
                error("allowedPaths is not set")
            }
        )
    }
}
