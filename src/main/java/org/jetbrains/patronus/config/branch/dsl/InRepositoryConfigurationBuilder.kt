/*
 * Acts as the root of the configuration DSL: nested blocks either fill a sub-builder or store an
 * already built section, and build() assembles an InRepositoryConfiguration stamped with the
 * current version. Every checks block runs against one shared TeamCityChecksBuilder, while each
 * dotnetProofread, youTrackIntegration or mergeCommitPolicy call builds a fresh value at once and
 * replaces any earlier one.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.DotnetProofread
import org.jetbrains.patronus.config.branch.model.v1.InRepositoryConfiguration
import org.jetbrains.patronus.config.branch.model.v1.MergeCommitPolicy
import org.jetbrains.patronus.config.branch.model.v1.YouTrackIntegration

@InRepositoryConfigurationDsl
class InRepositoryConfigurationBuilder() {
    private val checksBuilder = TeamCityChecksBuilder()
    private var dotnetProofread: DotnetProofread? = null
    private var youTrackIntegration: YouTrackIntegration? = null
    /**
     * Starts as a MergeCommitPolicy with its constructor defaults, so the section is present even
     * when mergeCommitPolicy is never called.
     */
    private var mergeCommitPolicy: MergeCommitPolicy = MergeCommitPolicy()

    fun checks(init: TeamCityChecksBuilder.() -> Unit): Unit = init(checksBuilder)
    fun dotnetProofread(init: DotnetProofreadBuilder.() -> Unit) {
        // The section is built as soon as the block ends, so a missing required setting throws
        // here rather than in build().
        dotnetProofread = DotnetProofreadBuilder().apply(init).build()
    }

    fun youTrackIntegration(init: YouTrackIntegrationBuilder.() -> Unit) {
        youTrackIntegration = YouTrackIntegrationBuilder().apply(init).build()
    }

    fun mergeCommitPolicy(init: MergeCommitPolicyBuilder.() -> Unit) {
        mergeCommitPolicy = MergeCommitPolicyBuilder().apply(init).build()
    }


    /**
     * dotnetProofread and youTrackIntegration stay null unless their blocks ran.
     */
    fun build(): InRepositoryConfiguration {
        return InRepositoryConfiguration(
            version = InRepositoryConfiguration.CURRENT_VERSION,
            checks = checksBuilder.build(),
            mergeCommitPolicy = mergeCommitPolicy,
            dotnetProofread = dotnetProofread,
            youTrackIntegration = youTrackIntegration,
        )
    }
}
