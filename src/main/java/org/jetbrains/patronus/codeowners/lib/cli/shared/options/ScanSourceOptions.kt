/*
 * Declares the --scan-source option, which maps short case-insensitive names to ScanSource values
 * and falls back to GIT_INDEX_PREFERRED when no source sets it.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.choice
import org.jetbrains.patronus.codeowners.lib.models.ScanSource

open class ScanSourceOptions : OptionGroup("Source") {
    /**
     * Open class, so other option groups can inherit this option. The second argument to default
     * is the text help shows for the default value.
     */
    val scanSource by
        option(
            "--scan-source",
            help = "Scan source. Git-based rely on `git ls-files` and exclude unindexed changes, run `git add` before use. Also can be set set via 'OWNERSHIP_SCAN_SOURCE' env or 'ownership.scan.source' sys prop.",
            envvar = "OWNERSHIP_SCAN_SOURCE",
            valueSourceKey = "ownership.scan.source"
        )
            .choice(
                ScanSource.values().associateBy {
                    // The exhaustive when gives every ScanSource constant its CLI name, so a new
                    // constant will not compile until it gets one here. With ignoreCase, "FS" also
                    // selects FILESYSTEM.
                    when (it) {
                        ScanSource.GIT_INDEX_ONLY -> "git"
                        ScanSource.GIT_INDEX_PREFERRED -> "git-preferred"
                        ScanSource.FILESYSTEM -> "fs"
                    }
                },
                ignoreCase = true
            )
            .default(ScanSource.GIT_INDEX_PREFERRED, "git-preferred")
}
