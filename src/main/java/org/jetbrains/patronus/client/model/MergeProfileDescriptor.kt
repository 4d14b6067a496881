/*
 * Describes a merge profile: its identity, allowed and preferred push modes, cherry-pick support
 * and optional check tags.
 */
package org.jetbrains.patronus.client.model

/**
 * If dryRunSupported is omitted, it is true exactly when allowedPushModes contains DRY_RUN.
 */
data class MergeProfileDescriptor(
    val id: String,
    val name: String,
    val description: String?,
    val preferredPushMode: PushMode?,
    val allowedPushModes: List<PushMode>,
    @Deprecated("Should be removed after 262 release. Use allowedPushModes instead")
    val dryRunSupported: Boolean = allowedPushModes.contains(PushMode.DRY_RUN),
    val autoCherryPickSupported: Boolean,
    val optionalCheckTags: List<String> = listOf(),
) {
}
