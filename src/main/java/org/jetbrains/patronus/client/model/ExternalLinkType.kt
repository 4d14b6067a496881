/*
 * Enumerates the four kinds of external link that this model distinguishes.
 */
package org.jetbrains.patronus.client.model

enum class ExternalLinkType {
    YOUTRACK,
    SPACE,
    EA,
    HTTP_LINK
}
