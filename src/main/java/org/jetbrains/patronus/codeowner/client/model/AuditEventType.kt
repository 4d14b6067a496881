package org.jetbrains.patronus.codeowner.client.model

/**
 * The type of an audit event.
 */
enum class AuditEventType {

    // Group lifecycle events

    /** A group was created. */
    GROUP_CREATED,

    /** A group's parent assignment was changed. */
    GROUP_PARENT_CHANGED,

    /** Review delegation was enabled or disabled for a group. */
    GROUP_REVIEW_DELEGATION_CHANGED,

    /** A group was archived. */
    GROUP_ARCHIVED,

    /** A group was unarchived. */
    GROUP_UNARCHIVED,

    /** A group's name was changed. */
    GROUP_NAME_CHANGED,

    /** A group's description was changed. */
    GROUP_DESCRIPTION_CHANGED,

    /** A new manager was assigned to a group. */
    GROUP_MANAGER_CHANGED,

    /** A manager rotation was detected for a group. */
    GROUP_MANAGER_ROTATION_DETECTED,

    /** A manager rotation was confirmed by a user. */
    GROUP_MANAGER_ROTATION_CONFIRMED,

    /** A manager rotation was auto-confirmed by the system. */
    GROUP_MANAGER_ROTATION_AUTO_CONFIRMED,

    /** A group's attribute was changed. */
    GROUP_ATTRIBUTE_CHANGED,

    // Alias events

    /** A group alias was added. */
    ALIAS_ADDED,

    /** A group alias was removed. */
    ALIAS_REMOVED,

    /** An alias was transferred out of a group to another group. */
    ALIASES_TRANSFERRED_OUT,

    /** An alias was transferred into a group from another group. */
    ALIASES_TRANSFERRED_IN,

    // Member events

    /** A member was added directly to a group. */
    MEMBER_ADDED,

    /** A member was removed from a group. */
    MEMBER_REMOVED,

    /** A member's reviewer status was changed. */
    MEMBER_REVIEWER_CHANGED,

    // Editor events

    /** An editor was added directly to a group's code ownership. */
    EDITOR_ADDED,

    /** An editor was removed from a group's code ownership. */
    EDITOR_REMOVED,

    /** A group's set of editors was bulk-updated. */
    EDITORS_UPDATED,

    // Member rotation events

    /** A member rotation was detected. */
    MEMBER_ROTATION_DETECTED,

    /** A member rotation was confirmed by a user. */
    MEMBER_ROTATION_CONFIRMED,

    /** A member rotation was auto-confirmed by the system. */
    MEMBER_ROTATION_AUTO_CONFIRMED,

    // Automated departure removal events

    /** A group member was automatically removed due to a confirmed account departure. */
    MEMBER_AUTO_REMOVED_DEPARTURE,

    /** A group member was automatically re-added after a departure event was reversed. */
    MEMBER_AUTO_RE_ADDED_DEPARTURE_REVERSED,

    /** A group manager was automatically removed due to a confirmed account departure. */
    MANAGER_AUTO_REMOVED_DEPARTURE,

    /** A group manager was automatically restored after a departure event was reversed. */
    MANAGER_AUTO_RESTORED_DEPARTURE_REVERSED,

    /** A group editor was automatically removed due to a confirmed account departure. */
    EDITOR_AUTO_REMOVED_DEPARTURE,

    /** A group editor was automatically restored after a departure event was reversed. */
    EDITOR_AUTO_RESTORED_DEPARTURE_REVERSED,

    /** A group template was created. */
    TEMPLATE_CREATED,

    /** A group template was updated. */
    TEMPLATE_UPDATED,

    /** A group template was archived. */
    TEMPLATE_ARCHIVED,

    /** A group template was unarchived. */
    TEMPLATE_UNARCHIVED,
}
