/*
 * Picks a CodeOwners access token from the first source that yields one: an explicit token, then a
 * netrc password for the host, then Space authorization.
 */
package org.jetbrains.patronus.codeowners.lib.auth

import org.jetbrains.patronus.codeowners.lib.auth.netrc.Netrc

object CodeOwnersTokenProvider {
    suspend fun getToken(spaceToken: String? = null, tokenNetrcHost: String? = null, forceReauthorize: Boolean = false): String {
        // A null or blank token counts as absent and falls through to the next source.
        if (!spaceToken.isNullOrBlank()) {
            return spaceToken
        }

        if (tokenNetrcHost != null) {
            val netrcPassword = loadNetrcPassword(tokenNetrcHost)
            if (!netrcPassword.isNullOrBlank()) {
                return netrcPassword
            }
        }

        // Space authorization is only attempted when not running on TeamCity
        val notUnderTeamCity = System.getenv("TEAMCITY_VERSION").isNullOrBlank()
        // Throws IllegalStateException when TEAMCITY_VERSION is set, so Space is never asked.
        check(notUnderTeamCity) { "Unable to get a token to access CodeOwners service" }
        return SpaceAccessTokenProvider.getSpaceToken(forceReauthorize)
    }

    /**
     * Null when no netrc entry matches the host.
     */
    private fun loadNetrcPassword(netrcHost: String): String? =
        Netrc.read().find(netrcHost)?.password
}
