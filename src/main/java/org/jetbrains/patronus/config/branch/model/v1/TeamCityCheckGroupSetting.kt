/*
 * Serializable setting that names a TeamCity check group by id; isFallback is false when omitted.
 */
package org.jetbrains.patronus.config.branch.model.v1

import kotlinx.serialization.Serializable

@Serializable
public data class TeamCityCheckGroupSetting(
    public val id: String,
    public val isFallback: Boolean = false,
)
