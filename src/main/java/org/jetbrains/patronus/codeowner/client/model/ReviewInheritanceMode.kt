/*
 * Lists the ways review duty can be inherited and turns the older boolean flag into one of them.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class ReviewInheritanceMode {
    NONE,
    PARENT_BACKUP_REVIEW,
    PARENT_REVIEW_DELEGATED;

    companion object {
        /**
         * True becomes PARENT_REVIEW_DELEGATED and false becomes NONE, so PARENT_BACKUP_REVIEW
         * never comes from legacy data.
         */
        fun fromLegacy(value: Boolean): ReviewInheritanceMode {
            return if (value) PARENT_REVIEW_DELEGATED else NONE
        }
    }
}
