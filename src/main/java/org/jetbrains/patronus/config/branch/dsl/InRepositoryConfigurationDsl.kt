/*
 * Marks the DSL builders so that nested blocks cannot implicitly call an outer builder's members.
 */
package org.jetbrains.patronus.config.branch.dsl

@DslMarker
annotation class InRepositoryConfigurationDsl
