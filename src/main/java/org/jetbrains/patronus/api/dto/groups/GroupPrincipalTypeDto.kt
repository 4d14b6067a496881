/*
 * Serializable enum of group principal kinds, with DIRECTORY_USER as its single constant.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable

@Serializable
enum class GroupPrincipalTypeDto {
    DIRECTORY_USER,
}
