/*
 * Enumerates three role constants: manager, member and editor.
 */
package org.jetbrains.patronus.codeowner.client.model

enum class GroupCallerRole {
  MANAGER,
  MEMBER,
  EDITOR,
}
