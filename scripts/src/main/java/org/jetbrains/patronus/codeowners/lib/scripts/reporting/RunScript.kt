/*
 * Runs a suspending script body to completion on a blocking coroutine and logs its start and
 * success. Any Exception is logged. Under TeamCity it is also printed as a `buildProblem` service
 * message carrying the message and full stack trace. It is then rethrown, so the caller still
 * fails.
 */
package org.jetbrains.patronus.codeowners.lib.scripts.reporting

import java.lang.invoke.MethodHandles

import jetbrains.buildServer.messages.serviceMessages.ServiceMessage

import kotlinx.coroutines.runBlocking

import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The logger is named after the class that `lookupClass` returns for this top-level code.
 */
private val log: Logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())

fun runScript(scriptName: String, block: suspend () -> Unit) = runBlocking {
    try {
        log.info("Starting script {}", scriptName)
        block()
        log.info("Script {} finished successfully", scriptName)
    } catch (e: Exception) {
        log.warn("Script {} failed: {}", scriptName, e.message, e)
        if (ScriptsContext.Env.isUnderTeamCity) {
            val description = buildString {
                appendLine("Script $scriptName failed with error: ${e.message ?: "Unknown error"}")
                appendLine()
                appendLine(e.stackTraceToString())
            }
            println(ServiceMessage.asString("buildProblem", mapOf("description" to description)))
        }
        // Rethrows the exception after reporting it, so the build problem does not replace the
        // failure itself.
        throw e
    }
}
