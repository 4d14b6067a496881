package org.jetbrains.patronus.codeowners.config.model

object WarmupBranchPatterns {
    /**
     * Throws IllegalArgumentException for a blank pattern or an invalid regex.
     */
    fun validate(pattern: String) {
        // The compiled result is discarded; only the exceptions matter.
        listOf(pattern).compileBranchPatterns()
    }
}
