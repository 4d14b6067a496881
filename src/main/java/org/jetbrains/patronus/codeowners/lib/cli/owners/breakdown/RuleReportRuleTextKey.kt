/*
 * Exposes a rule report's rule text as a function value, usable as a sort or grouping key, and
 * invoke and get return the same field.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown

import org.jetbrains.patronus.codeowners.lib.cli.owners.breakdown.report.BreakdownRuleReport

// Property reference to BreakdownRuleReport.rule.
internal object RuleReportRuleTextKey : (BreakdownRuleReport) -> String {
    override fun invoke(receiver: BreakdownRuleReport): String = get(receiver)

    operator fun get(receiver: BreakdownRuleReport): String {
        return receiver.rule
    }
}
