/*
 * Checks OwnerResolver, where the last matching entry in mapping order decides the owner. resolve
 * takes a slash-separated string or a Path and returns a Match holding the owner name and the
 * deciding entry, or null.
 */
package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry

class OwnerResolverTest {
    private val mapping = OwnershipMapping(
        listOf(
            OwnershipMappingEntry("OWNERSHIP", "/src/**", GroupName("Root Team")),
            OwnershipMappingEntry("src/OWNERSHIP", "/src/**/*.md", GroupName("Docs Team")),
            OwnershipMappingEntry("src/OWNERSHIP", "!/src/gen/**", GroupName("Root Team")),
        ),
    )
    private val resolver = OwnerResolver(mapping)

    @Test
    fun `the last matching entry wins`() {
        // Main.kt matches only entry 0. The .md rule does not apply and the negation is outside
        // src/gen.
        assertEquals(OwnerResolver.Match("Root Team", mapping.entries[0]), resolver.resolve("src/a/Main.kt"))
        // README.md matches entries 0 and 1, and the later entry 1 wins.
        assertEquals(OwnerResolver.Match("Docs Team", mapping.entries[1]), resolver.resolve(Path.of("src", "a", "README.md")))
    }

    @Test
    fun `no match and a matching negation give no owner`() {
        assertNull(resolver.resolve("build.gradle"))
        // This path matches all three entries. The last one is a negation, so the result is null
        // and does not fall back to Docs Team.
        assertNull(resolver.resolve("src/gen/README.md"))
    }
}
