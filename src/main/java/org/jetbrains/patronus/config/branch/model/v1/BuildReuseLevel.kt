/*
 * Serializable enum with three build reuse levels, from NONE to ALL_SUCCESSFUL.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
public enum class BuildReuseLevel {
    NONE,
    MARKED_SUCCESSFUL,
    ALL_SUCCESSFUL
}
