package org.jetbrains.patronus.codeowners.lib.cli.groups

import java.util.UUID

/**
 * Returns null when there is no template, so callers can omit the link.
 */
fun buildTemplateUrl(codeOwnersUrl: String, templateId: UUID?): String? {
    if (templateId == null) {
        return null
    }

    // A trailing slash is removed first, so "base/" and "base" both give
    // "base/groups/template/<id>".
    return codeOwnersUrl.removeSuffix("/") + "/groups/template/" + templateId
}
