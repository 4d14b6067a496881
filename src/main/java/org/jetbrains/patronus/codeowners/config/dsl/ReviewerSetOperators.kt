/*
 * Lets `reviewers += group` add a Reviewer with default approvals and selfApprove false.
 */
@file:JvmName("ReviewerKt")

package org.jetbrains.patronus.codeowners.config.dsl

operator fun MutableSet<Reviewer>.plusAssign(group: GroupReference) {
    add(Reviewer(group))
}
