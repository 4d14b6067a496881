/*
 * Stops nested builder blocks from implicitly calling members of outer marked receivers.
 */
package org.jetbrains.patronus.config.branch.dsl

@DslMarker
annotation class BranchProtectionConfigDslMarker
