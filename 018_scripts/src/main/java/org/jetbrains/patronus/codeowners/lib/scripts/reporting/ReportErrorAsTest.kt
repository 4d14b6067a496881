package org.jetbrains.patronus.codeowners.lib.scripts.reporting

import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import org.jetbrains.patronus.codeowners.lib.scripts.context.ScriptsContext

fun reportErrorAsTest(scriptName: String, testName: String, detail: String) {
    // Outside TeamCity nothing is printed; callers still log the failure themselves.
    if (!ScriptsContext.Env.isUnderTeamCity()) return

    // Only the started message carries the script prefix; the failed and finished messages use the
    // bare test name.
    println(TestStarted("$scriptName.$testName", false, null))
    println(TestFailed(testName, detail))
    println(TestFinished(testName, 1))
}
