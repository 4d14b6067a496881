/*
 * Exposes a rule report's sourceFile as a function value, usable as a sort or grouping key, and
 * invoke and get read the same field.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownRuleReport

// Property reference to BreakdownRuleReport.sourceFile.
internal object RuleReportSourceFileKey : (BreakdownRuleReport) -> String {
    override fun invoke(receiver: BreakdownRuleReport): String = get(receiver)

    operator fun get(receiver: BreakdownRuleReport): String {
        return receiver.sourceFile
    }
}
