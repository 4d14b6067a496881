package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

/**
 * Role of the caller in a group.
 */
@Serializable
enum class GroupCallerRoleDto {
    /**
     * Serialized by constant name, so renaming a constant changes the wire format.
     */
    MANAGER,
    MEMBER,
    EDITOR,
}
