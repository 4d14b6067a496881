package org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report

import org.jetbrains.patronus.codeowners.lib.cli.shared.CliRuntime

/**
 * Whether `owners validate` reports errors as TeamCity test failures; AUTO does so only under TeamCity.
 */
internal enum class ValidationTeamCityReportMode {
    AUTO,
    ALWAYS,
    NEVER,
    ;

    /**
     * AUTO defers to CliRuntime.isUnderTeamCity; ALWAYS and NEVER ignore the environment.
     */
    fun shouldEmit(): Boolean = when (this) {
        AUTO -> CliRuntime.isUnderTeamCity
        ALWAYS -> true
        NEVER -> false
    }
}
