/*
 * Checks GroupReviewerResolver on groups loaded with reviewers from the seeded server. Child
 * delegates review to Root, so its effective reviewers are Root's, and each way resolution can
 * fail yields its own result.
 */
package org.jetbrains.patronus.codeowner.client.groups

import org.jetbrains.patronus.codeowner.client.ALICE
import org.jetbrains.patronus.codeowner.client.ROOT
import org.jetbrains.patronus.codeowner.client.model.GroupId
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.withStandIn
import kotlin.test.Test
import kotlin.test.assertEquals

class GroupReviewerResolverTest {

    @Test
    fun `effective reviewers follow review delegation up to the parent`() = withStandIn {
        val items = getGroups(fields = setOf(GroupListField.REVIEWERS)).items
        val child = items.single { it.name == "Child" }
        assertEquals(listOf(ALICE), GroupReviewerResolver(items).resolveEffectiveReviewers(child).map { it.id.value })

        // Without Root in the list the parent is missing; dropping reviewers or making Child its
        // own parent gives the other two failures.
        assertEquals(EffectiveReviewersResolution.MissingParent("Child", GroupId(ROOT)), GroupReviewerResolver(listOf(child)).tryResolveEffectiveReviewers(child))
        assertEquals(EffectiveReviewersResolution.ReviewersNotLoaded("Child"), GroupReviewerResolver(items).tryResolveEffectiveReviewers(child.copy(reviewers = null)))
        val cycle = child.copy(parentId = child.id)
        assertEquals(EffectiveReviewersResolution.DelegationCycle(listOf("Child")), GroupReviewerResolver(listOf(cycle)).tryResolveEffectiveReviewers(cycle))
    }
}
