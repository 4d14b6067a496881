package org.jetbrains.patronus.codeowners.config.dsl

/**
 * Typed representation of group references.
 */
public sealed interface GroupReference {
    /**
     * Group name; Group ensures it is not blank.
     */
    public val name: String
}
