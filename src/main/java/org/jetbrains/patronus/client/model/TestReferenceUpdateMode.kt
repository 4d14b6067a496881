/*
 * Lists the two test reference update modes; the enum holds no logic itself.
 */
package org.jetbrains.patronus.client.model

enum class TestReferenceUpdateMode {
    INHERIT_PUSH_MODE,
    NO_UPDATE
}
