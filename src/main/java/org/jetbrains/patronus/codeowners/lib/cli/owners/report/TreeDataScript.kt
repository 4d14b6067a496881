package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.html.Unsafe
import kotlinx.serialization.builtins.ListSerializer
import org.jetbrains.patronus.codeowners.lib.cli.OwnershipCli

internal class TreeDataScript(private val treeNodes: List<TreeNode>) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        // Escape markup characters so the JSON cannot break out of the script element.
        val treeJson = OwnershipCli.json.encodeToString(ListSerializer(TreeNode.serializer()), treeNodes)
            .replace("<", "\\u003c").replace(">", "\\u003e").replace("&", "\\u0026")
        with(unsafe) {
            +"var _treeData=$treeJson;"
        }
    }
}
