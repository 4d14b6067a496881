/*
 * Base for the docs subcommands: run reads docs/<docName>.txt from the class path whole, strips
 * trailing whitespace and echoes it, so echo adds the single final newline.
 */
package org.jetbrains.patronus.codeowners.lib.cli.docs

import com.github.ajalt.clikt.command.CoreSuspendingCliktCommand
import com.github.ajalt.clikt.core.Context

abstract class DocsTextCommand(
    name: String,
    private val helpText: String,
    private val docName: String,
) : CoreSuspendingCliktCommand(name = name) {
    override fun help(context: Context): String =
        helpText

    override suspend fun run() {
        val resourcePath = "docs/$docName.txt"
        val stream = javaClass.classLoader.getResourceAsStream(resourcePath)
            ?: error("CLI docs resource not found: $resourcePath")
        val text = stream.bufferedReader().use { it.readText() }.trimEnd()
        echo(text)
    }
}
