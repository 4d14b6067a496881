package org.jetbrains.patronus.codeowners.config.dsl

data class Reviewer(
    val group: GroupReference,
    val approvals: Int = 1,
    val selfApprove: Boolean = false
) {
    init {
        // Zero or negative approvals are rejected when the reviewer is built.
        require(approvals > 0) { "Reviewer approvals must be positive" }
    }
}
