/*
 * Wraps a user's UUID in its own type, kept distinct from team ids.
 */
package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

@JvmInline
value class DirectoryUserId(val value: UUID)
