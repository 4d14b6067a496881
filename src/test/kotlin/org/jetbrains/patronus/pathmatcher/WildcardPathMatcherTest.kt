/*
 * Checks WildcardPathMatcher rules, which apply in order: a later "!" rule removes paths that
 * earlier rules matched. A pattern with no slash, such as *.kt, also matches files in subfolders.
 * filter keeps matches in input order, and filterNot returns the rest.
 */
package org.jetbrains.patronus.pathmatcher

import kotlin.test.Test
import kotlin.test.assertEquals

class WildcardPathMatcherTest {
    private val paths = listOf("src/a.kt", "src/gen/b.kt", "docs/readme.md")

    @Test
    fun `a later negated rule excludes what an earlier rule matched`() {
        val matcher = WildcardPathMatcher(listOf("*.kt", "!src/gen/**"))
        assertEquals(listOf("src/a.kt"), matcher.filter(paths).toList())
        assertEquals(listOf("src/gen/b.kt", "docs/readme.md"), matcher.filterNot(paths).toList())
    }
}
