/*
 * Group name reference that rejects blank or whitespace-only names.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@JvmInline
public value class Group(override val name: String) : GroupReference {
    init {
        require(name.isNotBlank()) { "Group name must not be blank" }
    }
}
