/*
 * Severity levels a robot problem can carry, though a problem's severity may also be null.
 */
package org.jetbrains.patronus.client.model

enum class RobotProblemSeverity {
  ERROR,
  WARNING,
}
