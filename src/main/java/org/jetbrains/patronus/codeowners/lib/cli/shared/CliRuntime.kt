package org.jetbrains.patronus.codeowners.lib.cli.shared

/**
 * Collect information about some conditions (like whether current build run from TeamCity) to adjust CLI logic
 */
object CliRuntime {
    /**
     * Computed once on first access; later changes to the environment are not seen.
     */
    val isUnderTeamCity: Boolean by lazy { System.getenv("TEAMCITY_VERSION") != null }
}
