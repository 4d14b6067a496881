/*
 * Enumerates seven robot kinds, which RobotSummaryImpl exposes through its type property.
 */
package org.jetbrains.patronus.client.model

enum class RobotType {
  WEB_UI,
  SAFE_PUSH,
  SPACE_REVIEW_CHERRY_PICK,
  PATRONUS_CHERRY_PICK,
  SPACE_SAFE_MERGE,
  CUSTOM,
  GITHUB_PR,
}
