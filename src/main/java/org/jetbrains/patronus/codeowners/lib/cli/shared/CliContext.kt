package org.jetbrains.patronus.codeowners.lib.cli.shared

import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.output.PlaintextHelpFormatter
import com.github.ajalt.clikt.sources.ChainedValueSource
import com.github.ajalt.clikt.sources.MapValueSource
import com.github.ajalt.clikt.sources.ValueSource

/**
 * Configure Clikt [Context] with specific environment variables and other settings:
 * - Initialize custom [ValueSource] from `OWNERSHIP_*` env vars and `ownership.*` system properties
 * - Set env vars reading mode: [Context.Builder.readEnvvarBeforeValueSource] set to ensure that env vars like
 *  `TEAMCITY_VERSION` has a precedence over any other local ownership settings
 * - Set plaintext help formatter which marks required options with `*` and shows default values
 */
fun Context.Builder.configureCliktValueSources() {
    // Clikt's own envvar lookup reads the live process environment, the same map the value source
    // snapshots below.
    readEnvvar = System::getenv
    // With this set, an option's explicit `envvar` is checked before the chained value sources, so
    // CI variables override local settings.
    readEnvvarBeforeValueSource = true
    // Required options get a `*` marker in help output, and defaults are printed next to each
    // option.
    helpFormatter = { PlaintextHelpFormatter(it, requiredOptionMarker = "*", showDefaultValues = true) }
    // Env vars come first in the chain, so `OWNERSHIP_FOO_BAR` wins over `-Downership.foo.bar`
    // when both are set.
    valueSource = ChainedValueSource(
        listOf(
            MapValueSource(
                System.getenv()
                    .mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }
                    .toMap(),
                ValueSource.getKey("OWNERSHIP_", "_", uppercase = true, replaceDashes = "_")
            ),
            MapValueSource(
                System.getProperties()
                    .mapNotNull { (key, value) -> if (key != null && value != null) "$key" to "$value" else null }
                    .toMap(),
                ValueSource.getKey("ownership.", ".")
            )
        )
    )
}
