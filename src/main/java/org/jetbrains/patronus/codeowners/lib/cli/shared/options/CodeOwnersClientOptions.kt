/*
 * Groups hidden Clikt options that configure how the Code Owners service is reached, and turns
 * their values into a client. Each option can come from its flag, an environment variable or a
 * value-source key. The URL falls back to a built-in default, and the .netrc host falls back
 * lazily to the host parsed from that URL. createClient reads all four delegated properties, so it
 * can only run after Clikt has parsed the command line.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared.options

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.defaultLazy
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowners.lib.cli.shared.CodeOwnersClientFactory
import java.net.URI

class CodeOwnersClientOptions : OptionGroup(
    name = "CodeOwners Service",
) {
  private companion object {
    /**
     * Used only as the fallback for codeOwnersUrl. The deprecation message points overrides at the
     * env var or the system property.
     */
    @Deprecated("Use OWNERSHIP_CODEOWNERS_URL env var or ownership.codeowners.url system property instead to override")
    const val DEFAULT_CODEOWNERS_URL: String = "https://ownership-service.example/"
  }

  /**
   * tokenNetrcHost's default parses this value with URI, so that parse happens only when no netrc
   * host is supplied. At that point a malformed value makes the URI constructor throw.
   */
  val codeOwnersUrl: String by option(
    "--codeowners-url",
    hidden = true,
    envvar = "OWNERSHIP_CODEOWNERS_URL",
    valueSourceKey = "ownership.codeowners.url",
    help = "Base URL of the Code Owners service. Backed by 'OWNERSHIP_CODEOWNERS_URL' env var and 'ownership.codeowners.url' system property.",
  )
      .default(DEFAULT_CODEOWNERS_URL)

  /**
   * Null when no source supplies it. It is passed to the client settings unchanged, and the help
   * text for the netrc host says the netrc lookup applies only when this token is unset.
   */
  private val spaceToken: String? by option(
    "--space-token",
    hidden = true,
    envvar = "OWNERSHIP_SPACE_TOKEN",
    valueSourceKey = "ownership.space.token",
    help = "Use this Space token for Code Owners service authentication. Backed by 'OWNERSHIP_SPACE_TOKEN' env var and 'ownership.space.token' system property.",
  )

  // Falls back to the host of the Code Owners service URL
  private val tokenNetrcHost: String by option(
    "--token-netrc-host",
    hidden = true,
    envvar = "OWNERSHIP_TOKEN_NETRC_HOST",
    valueSourceKey = "ownership.token.netrc.host",
    help = "Read authentication token from this .netrc machine if --space-token is not set. Backed by 'OWNERSHIP_TOKEN_NETRC_HOST' env var and 'ownership.token.netrc.host' system property.",
  ).defaultLazy { URI(codeOwnersUrl).host }

  /**
   * A flag, so it is false unless the switch or one of its sources turns it on.
   */
  private val forceReauthorize: Boolean by option(
    "--force-reauthorize",
    hidden = true,
    envvar = "OWNERSHIP_FORCE_REQUAUTHORIZE",
    valueSourceKey = "ownership.force.requauthorize",
    help = "Ignore cached interactive auth token and request a new one. Backed by 'OWNERSHIP_FORCE_REQUAUTHORIZE' env var and 'ownership.force.requauthorize' system property.",
  ).flag()

  /**
   * Builds the client from the resolved option values.
   */
  suspend fun createClient(): CodeOwnersClient =
      CodeOwnersClientFactory.create(
          settings = CodeOwnersClientFactory.Settings(
              codeOwnersUrl = codeOwnersUrl,
              spaceToken = spaceToken,
              tokenNetrcHost = tokenNetrcHost,
              forceReauthorize = forceReauthorize,
          ),
      )
}
