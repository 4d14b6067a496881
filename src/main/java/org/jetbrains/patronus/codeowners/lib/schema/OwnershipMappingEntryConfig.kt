/*
 * Converts an ownership mapping entry between the domain model and a serializable config form,
 * storing the owner group as its plain string and wrapping it again when rebuilding.
 */
package org.jetbrains.patronus.codeowners.lib.schema

import kotlinx.serialization.Serializable
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry

@Serializable
@Suppress("MemberNameEqualsClassName")
data class OwnershipMappingEntryConfig(
    val sourceFile: String,
    val rule: String,
    val owner: String,
    val reviewClass: String? = null,
) {
    /**
     * Reads the group's string through value, so the config keeps only the raw name.
     */
    constructor(entry: OwnershipMappingEntry) : this(
        entry.sourceFile,
        entry.rule,
        entry.owner.value,
        entry.reviewClass,
    )

    /**
     * A missing reviewClass stays null in the rebuilt model.
     */
    fun toModel(): OwnershipMappingEntry {
        return OwnershipMappingEntry(
            sourceFile = sourceFile,
            rule = rule,
            owner = GroupName(owner),
            reviewClass = reviewClass,
        )
    }
}
