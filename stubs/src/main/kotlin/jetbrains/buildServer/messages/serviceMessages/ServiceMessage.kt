// Stand-in for TeamCity's service-message library (not served by Maven Central), for the program
// and tests: formats `##teamcity[name attr='value' …]` lines with TeamCity's `|` escaping.
package jetbrains.buildServer.messages.serviceMessages

/** A service message; [toString] gives the line TeamCity reads from the build log. */
public open class ServiceMessage(
    private val messageName: String,
    private val attributes: Map<String, String>,
) {
    override fun toString(): String =
        attributes.entries.joinToString(" ", prefix = "##teamcity[$messageName ", postfix = "]") { (key, value) ->
            "$key='${escape(value)}'"
        }

    private fun escape(value: String): String = buildString {
        for (c in value) {
            when (c) {
                '|', '\'', '[', ']' -> append('|').append(c)
                '\n' -> append("|n")
                '\r' -> append("|r")
                else -> append(c)
            }
        }
    }
}

public class TestStarted(name: String, captureStandardOutput: Boolean, locationHint: String?) :
    ServiceMessage(
        "testStarted",
        buildMap {
            put("name", name)
            put("captureStandardOutput", captureStandardOutput.toString())
            locationHint?.let { put("locationHint", it) }
        },
    )

public class TestFailed(name: String, message: String) :
    ServiceMessage("testFailed", mapOf("name" to name, "message" to message))

/** [durationMillis] is the test's duration in milliseconds. */
public class TestFinished(name: String, durationMillis: Int) :
    ServiceMessage("testFinished", mapOf("name" to name, "duration" to durationMillis.toString()))
