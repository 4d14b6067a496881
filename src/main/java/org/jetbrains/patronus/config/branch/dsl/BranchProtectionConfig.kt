/*
 * Collects a branch's protection settings through a builder block, where each call fills one
 * sub-config; the init block runs that block after the property defaults are set. TeamCity checks
 * go into a single instance that always exists, while every other section is replaced by its
 * latest call. The merge-commit policy starts from a default, and the other optional sections stay
 * null until set. validate checks each section that is present and skips the unset optional ones.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
open class BranchProtectionConfig(init: BranchProtectionConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  val teamCityChecksConfig = TeamCityChecksConfig()
  var dotnetProofreadConfig: DotnetProofreadConfig? = null
    private set
  var youTrackIntegrationConfig: YouTrackIntegrationConfig? = null
    private set
  var mergeCommitPolicyConfig: MergeCommitPolicyConfig = MergeCommitPolicyConfig()
    private set
  var commitMessageFormatConfig: CommitMessageFormatConfig? = null
    private set

  init {
    init()
  }

  fun checks(config: TeamCityChecksConfig) {
    // Repeated checks calls are merged into the same instance rather than replacing it.
    teamCityChecksConfig.merge(config)
  }

  fun checks(init: TeamCityChecksConfig.() -> Unit) {
    checks(TeamCityChecksConfig(init))
  }

  fun dotnetProofread(config: DotnetProofreadConfig) {
    // A second call replaces the earlier config, with no merging.
    dotnetProofreadConfig = config
  }

  fun dotnetProofread(init: DotnetProofreadConfig.() -> Unit) {
    dotnetProofread(DotnetProofreadConfig(init))
  }

  fun youTrackIntegration(config: YouTrackIntegrationConfig) {
    youTrackIntegrationConfig = config
  }

  fun youTrackIntegration(init: YouTrackIntegrationConfig.() -> Unit = {}) {
    youTrackIntegration(YouTrackIntegrationConfig(init))
  }

  fun mergeCommitPolicy(config: MergeCommitPolicyConfig) {
    mergeCommitPolicyConfig = config
  }

  fun mergeCommitPolicy(init: MergeCommitPolicyConfig.() -> Unit) {
    mergeCommitPolicy(MergeCommitPolicyConfig(init))
  }

  fun commitMessageFormat(config: CommitMessageFormatConfig) {
    commitMessageFormatConfig = config
  }

  fun commitMessageFormat(init: CommitMessageFormatConfig.() -> Unit) {
    commitMessageFormat(CommitMessageFormatConfig(init))
  }

  override fun validate() {
    teamCityChecksConfig.validate()
    dotnetProofreadConfig?.validate()
    youTrackIntegrationConfig?.validate()
    mergeCommitPolicyConfig.validate()
    commitMessageFormatConfig?.validate()
  }
}
