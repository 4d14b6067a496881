/*
 * Checks the token cache of SpaceAccessTokenProvider. An unexpired cached token is returned
 * without signing in. forceReauthorize deletes the cache and then tries to sign in, which fails
 * here. The user.home, java.awt.headless and ownership.space.url properties are overridden before
 * each test and restored after it, so the cache lives in the temporary directory.
 */
package org.jetbrains.patronus.codeowners.lib.auth

import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.writeText
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.hours
import org.junit.jupiter.api.io.TempDir

class SpaceAccessTokenProviderTest {
    @TempDir
    lateinit var home: Path
    /**
     * Both values are captured at construction, before setUp overrides them.
     */
    private val savedHome = System.getProperty("user.home")
    private val savedHeadless = System.getProperty("java.awt.headless")

    @BeforeTest
    fun setUp() {
        System.setProperty("user.home", home.toString())
        // Signing in needs a browser; headless, it fails instead of opening one.
        System.setProperty("java.awt.headless", "true")
        // Pointing this property somewhere else keeps the test off the default Space URL.
        System.setProperty("ownership.space.url", "http://localhost:1")
    }

    @AfterTest
    fun tearDown() {
        System.setProperty("user.home", savedHome)
        // headless may have been unset originally. It is then cleared, because System.setProperty
        // throws on a null value.
        savedHeadless?.let { System.setProperty("java.awt.headless", it) } ?: System.clearProperty("java.awt.headless")
        System.clearProperty("ownership.space.url")
    }

    @Test
    fun `a valid cached token is returned without signing in and force deletes it`() = runBlocking {
        // The provider reads its cache from this path under user.home, which setUp redirected.
        val cache = home.resolve(".ownership/space-token.properties")
        cache.parent.createDirectories()
        // The expiry is one hour after now, so the cached token counts as valid.
        cache.writeText("token=cached-token\nexpires-at=${Clock.System.now() + 1.hours}\n")

        assertEquals("cached-token", SpaceAccessTokenProvider.getSpaceToken())

        // Forcing re-authorization skips the cache. Sign-in then fails because a browser cannot
        // open in headless mode. assertFails accepts any exception.
        assertFails { SpaceAccessTokenProvider.getSpaceToken(forceReauthorize = true) }
        // The cache is gone even though sign-in failed, so deletion happens before the sign-in
        // attempt.
        assertFalse(cache.exists())
    }
}
