/*
 * Serializes the report's team hierarchy to JSON and writes it as a raw script statement that
 * assigns the global _teamTreeData, after escaping markup characters.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.html.Unsafe
import kotlinx.serialization.builtins.ListSerializer
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli

internal class TeamTreeDataScript(private val report: OwnershipReport) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        // Escape markup characters so the JSON cannot break out of the script element.
        val teamTreeJson = OwnershipCli.json.encodeToString(ListSerializer(TeamTreeNode.serializer()), report.teamHierarchy)
            .replace("<", "\\u003c").replace(">", "\\u003e").replace("&", "\\u0026")
        // The escapes sit only inside JSON strings, so the script still parses as a valid literal
        // with the original characters.
        with(unsafe) {
            +"var _teamTreeData=$teamTreeJson;"
        }
    }
}
