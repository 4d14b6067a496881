package org.jetbrains.patronus.codeowners.lib.cli.owners.report

/**
 * Returns the longest prefix of [rule] that contains no glob characters -- the subtree the rule is scoped to for a coverage map.
 * Leading and trailing `/` are stripped and segments are joined with `/`.
 */
fun ruleBasePath(rule: String): String {
    val segments = rule.trim('/').split('/')
    return segments.takeWhile { segment ->
        segment.isNotEmpty() && !segment.hasGlobChar()
    }.joinToString("/")
}

private fun String.hasGlobChar(): Boolean = any { it == '*' || it == '?' || it == '[' }
