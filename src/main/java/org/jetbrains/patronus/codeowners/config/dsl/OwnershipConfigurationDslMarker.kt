/*
 * Keeps nested DSL blocks from implicitly calling members of outer receivers.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@DslMarker
annotation class OwnershipConfigurationDslMarker
