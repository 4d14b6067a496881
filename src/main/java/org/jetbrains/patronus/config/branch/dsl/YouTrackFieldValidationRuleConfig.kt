/*
 * Holds one YouTrack field rule: project, field name, regex, message, and where the ticket is
 * taken from, which defaults to MESSAGE. The init lambda assigns them during construction.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.intellij.lang.annotations.Language
import org.jetbrains.patronus.config.branch.model.v1.TicketExtractionSource

@BranchProtectionConfigDslMarker
open class YouTrackFieldValidationRuleConfig(init: YouTrackFieldValidationRuleConfig.() -> Unit = {}) :
    BranchProtectionConfigDsl {
    lateinit var project: String
    lateinit var fieldName: String

    @Language("regexp")
    lateinit var regex: String
    lateinit var message: String
    var extractTicketFrom: TicketExtractionSource = TicketExtractionSource.MESSAGE

    init {
        init()
    }

    override fun validate() {
        if (!::project.isInitialized) error("YouTrack field validation rule project is not initialized")
        if (!::fieldName.isInitialized) error("YouTrack field validation rule fieldName is not initialized")
        if (!::regex.isInitialized) error("YouTrack field validation rule regex is not initialized")
        if (!::message.isInitialized) error("YouTrack field validation rule message is not initialized")
        // The pattern is compiled only so that invalid syntax throws here, and the Regex itself is
        // discarded.
        Regex(regex)
    }
}
