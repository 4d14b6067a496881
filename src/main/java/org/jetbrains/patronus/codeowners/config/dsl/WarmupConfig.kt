/*
 * Accumulates warmup branch patterns as strings, prefixing each branch regex with +: when included
 * or -: when excluded. Each pattern is checked by WarmupBranchPatterns and then turned into
 * WarmupSettings.
 */
package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.model.WarmupBranchPatterns
import org.jetbrains.patronus.codeowners.config.model.WarmupSettings

@OwnershipConfigurationDslMarker
class WarmupConfig(init: WarmupConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    // Being a set, the same branch added twice is stored once, and insertion order is kept.
    val branchPatterns = mutableSetOf<String>()

    init {
        init(this)
    }

    fun branch(vararg branches: BranchReference) {
        branchPatterns.addAll(branches.map { "+:${it.regex}" })
    }

    fun exclude(vararg branches: BranchReference) {
        branchPatterns.addAll(branches.map { "-:${it.regex}" })
    }

    internal fun merge(other: WarmupConfig) {
        branchPatterns.addAll(other.branchPatterns)
    }

    override fun validate() {
        branchPatterns.forEach { WarmupBranchPatterns.validate(it) }
    }

    // The list follows the set's insertion order, e.g. branch(a) then exclude(b) gives [+:a, -:b].
    fun toModel() = WarmupSettings(branchPatterns.toList())
}
