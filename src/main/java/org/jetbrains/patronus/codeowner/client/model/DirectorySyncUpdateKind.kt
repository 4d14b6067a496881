/*
 * Names the two kinds of update, SYNC and ROLLBACK.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class DirectorySyncUpdateKind { SYNC, ROLLBACK }
