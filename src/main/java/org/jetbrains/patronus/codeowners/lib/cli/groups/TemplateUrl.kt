/*
 * Builds a group template link, or returns null when there is no template id.
 */
package org.jetbrains.patronus.codeowners.lib.cli.groups

import org.jetbrains.patronus.codeowner.client.model.TemplateId

fun buildTemplateUrl(baseUrl: String, templateId: TemplateId?): String? {
    if (templateId == null) {
        return null
    }

    // Only one trailing slash is dropped, so a base ending in "/" and id abc yield
    // base/groups/template/abc.
    return baseUrl.removeSuffix("/") + "/groups/template/" + templateId.value
}
