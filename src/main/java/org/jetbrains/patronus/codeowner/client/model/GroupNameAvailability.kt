package org.jetbrains.patronus.codeowner.client.model

/**
 * conflictsWith names the group that already holds the name, when it is taken.
 */
public data class GroupNameAvailability(val available: Boolean, val conflictsWith: String?)
