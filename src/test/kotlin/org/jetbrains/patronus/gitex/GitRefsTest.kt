/*
 * Checks the string conversions between branch names and refs: headToRef adds refs/heads/ to a
 * bare branch name but leaves a full ref unchanged, refToBranch strips that prefix, and
 * isGitBranchRef returns true for a heads ref and false for a tag ref.
 */
package org.jetbrains.patronus.gitex

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class GitRefsTest {
    @Test
    fun `branch names and refs convert both ways`() {
        assertEquals("refs/heads/feature/x", "feature/x".headToRef())
        assertEquals("refs/tags/v1", "refs/tags/v1".headToRef())
        assertEquals("feature/x", "refs/heads/feature/x".refToBranch())
        assertTrue("refs/heads/main".isGitBranchRef())
        assertFalse("refs/tags/v1".isGitBranchRef())
    }
}
