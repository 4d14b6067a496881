/*
 * Wraps a team's UUID in its own type, kept distinct from user ids.
 */
package org.jetbrains.patronus.codeowner.client.model

import java.util.UUID

@JvmInline
value class DirectoryTeamId(val value: UUID)
