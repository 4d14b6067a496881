package org.jetbrains.patronus.codeowners.lib.scripts.reporting

import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext

fun reportErrorAsTest(scriptName: String, testName: String, detail: String) {
    // Outside TeamCity nothing is printed; callers still log the failure themselves.
    if (!ScriptsContext.Env.isUnderTeamCity) return

    // All three messages carry the script prefix, so the failure is attached to the started test.
    println(TestStarted("$scriptName.$testName", false, null))
    println(TestFailed("$scriptName.$testName", detail))
    println(TestFinished("$scriptName.$testName", 1))
}
