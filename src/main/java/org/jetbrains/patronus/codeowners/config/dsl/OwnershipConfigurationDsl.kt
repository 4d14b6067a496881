/*
 * Contract for config sections that check their own state after building.
 */
package org.jetbrains.patronus.codeowners.config.dsl

interface OwnershipConfigurationDsl {
    fun validate()
}
