/*
 * Turns options into a name-to-value map and rejects duplicate names. DisableFailFast is a
 * predefined flag that is enabled by default.
 */
package org.jetbrains.patronus.client.model

object PatronusOptions {
    object DisableFailFast : PatronusOption.BoolFlag("patronus.flags.fail.fast.disable", true)

    fun build(vararg options: PatronusOption): Map<String, String> {
        /**
         * Duplicates are found by name alone, so two entries named the same fail even with equal
         * values; the error names only the first.
         */
        val duplicatedOptions = options.groupBy { it.name }.filter { it.value.size > 1 }
        require(duplicatedOptions.isEmpty()) {
            "Duplicated option name='${duplicatedOptions.keys.first()}'"
        }
        /**
         * associate keeps insertion order, so the map iterates in name order.
         */
        return options
            .sortedBy { it.name }
            .associate { it.name to it.value }
    }
}
