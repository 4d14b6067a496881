/*
 * Serializable record of one rule's referenced and effective group names, rule text, source file
 * and file count.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report

import kotlinx.serialization.Serializable

@Serializable
data class BreakdownRuleReport(
    val referencedGroupName: String,
    val effectiveGroupName: String,
    val rule: String,
    val sourceFile: String,
    val fileCount: Int,
    val referenceMatchKind: BreakdownReferenceMatchKind = when {
        /**
         * Equal names such as "core" and "core" give EXACT; any difference gives ALIAS unless the
         * caller passes a kind.
         */
        referencedGroupName == effectiveGroupName -> BreakdownReferenceMatchKind.EXACT
        else -> BreakdownReferenceMatchKind.ALIAS
    },
)
