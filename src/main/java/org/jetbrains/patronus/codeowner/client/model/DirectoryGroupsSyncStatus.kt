package org.jetbrains.patronus.codeowner.client.model

/**
 * Status of pending directory group-to-Team mapping rules applied to Teams.
 *
 * @property UP_TO_DATE Group-to-Team mapping rules have been applied to all Teams.
 * @property UPDATE_PENDING Group-to-Team mapping rules have been applied to some but not all Teams.
 */
enum class DirectoryGroupsSyncStatus {
    /**
     * Enum order matches ordinal; reordering entries changes ordinal() and compareTo() results.
     */
    UP_TO_DATE,
    UPDATE_PENDING,
}
