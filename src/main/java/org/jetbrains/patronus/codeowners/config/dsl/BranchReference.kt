package org.jetbrains.patronus.codeowners.config.dsl

/**
 * Typed representation of branch patterns.
 */
public sealed interface BranchReference {
    /**
     * Pattern text as given; Branch ensures it is non-blank and compiles.
     */
    public val regex: String
}
