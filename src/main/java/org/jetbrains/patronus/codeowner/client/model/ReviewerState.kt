/*
 * Lists a reviewer's role and turns the older boolean flag into one.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class ReviewerState {
    NONE,
    REGULAR,
    BACKUP;

    companion object {
        /**
         * True becomes REGULAR and false becomes NONE, so BACKUP is never produced here.
         */
        fun fromLegacy(value: Boolean): ReviewerState {
            return if (value) REGULAR else NONE
        }
    }
}
