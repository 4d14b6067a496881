/*
 * Checks OwnershipGroupsExistenceValidator against SEED. Referenced names that match no group
 * become ERROR issues and alias references become WARNING issues. Issues are grouped per
 * referenced name with the set of files that use it. An optional expected template id adds an
 * issue for any group built on a different template.
 */
package org.jetbrains.patronus.codeowners.lib

import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.patronus.codeowner.client.model.TemplateId
import org.jetbrains.patronus.codeowner.client.withStandIn
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipValidationSeverity

class OwnershipGroupsExistenceValidatorTest {
    @Test
    fun `unknown groups are errors and alias references warnings, errors first`() = withStandIn("t", SEED) {
        // Team Alpha is a real group name and should produce no issue. Nobody is referenced from
        // two files so both land in one issue.
        val mapping = OwnershipMapping(
            listOf(
                entry("OWNERSHIP", "/**", "Team Alpha"),
                entry("src/OWNERSHIP", "/src/**", "alpha-old"),
                entry("b/OWNERSHIP", "/b/**", "Nobody"),
                entry("a/OWNERSHIP", "/a/**", "Nobody"),
            ),
        )

        val result = OwnershipGroupsExistenceValidator.validate(codeOwnersClient = this, mapping = mapping)

        // sourceFiles is a set, so the two Nobody files compare equal whatever order they were
        // scanned in.
        assertEquals(
            listOf(
                Triple(OwnershipValidationSeverity.WARNING, "alpha-old", setOf("src/OWNERSHIP")),
                Triple(OwnershipValidationSeverity.ERROR, "Nobody", setOf("a/OWNERSHIP", "b/OWNERSHIP")),
            ),
            result.issues.map { Triple(it.severity, it.referencedName, it.sourceFiles) },
        )
        // The warning names the group that the alias belongs to.
        assertEquals("Group 'alpha-old' is an alias of 'Team Alpha'", result.warnings.single().message)

        val otherTemplate = TemplateId(UUID.fromString("00000000-0000-0000-0000-000000000999"))
        // The third argument is the expected template. Given one differing from Team Alpha's
        // template in SEED, the single issue quotes both ids.
        val mismatch = OwnershipGroupsExistenceValidator.validate(this, OwnershipMapping(mapping.entries.take(1)), otherTemplate)
        assertEquals(
            "Group 'Team Alpha' uses template '00000000-0000-0000-0000-000000000201', expected '${otherTemplate.value}'",
            mismatch.issues.single().message,
        )
    }
}
