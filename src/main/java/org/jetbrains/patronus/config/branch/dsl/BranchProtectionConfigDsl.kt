/*
 * Shared contract: each DSL config checks its own settings in validate.
 */
package org.jetbrains.patronus.config.branch.dsl

interface BranchProtectionConfigDsl {
  fun validate()
}
