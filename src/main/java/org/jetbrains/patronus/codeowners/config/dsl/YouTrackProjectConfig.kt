/*
 * Holds a YouTrack project name and a comment-permitted group id, both set in the init lambda.
 * Validation throws IllegalStateException if either is null, empty or only whitespace.
 */
package org.jetbrains.patronus.codeowners.config.dsl

@OwnershipConfigurationDslMarker
class YouTrackProjectConfig(init: YouTrackProjectConfig.() -> Unit = {}) : OwnershipConfigurationDsl {
    var name: String? = null
    var commentPermittedGroupId: String? = null

    init {
        init(this)
    }

    override fun validate() {
        check(!name.isNullOrBlank()) {
            "YouTrack project name is not configured"
        }
        check(!commentPermittedGroupId.isNullOrBlank()) {
            "YouTrack comment permitted group id is not configured"
        }
    }
}
