/*
 * Robot states: running, canceling, and the outcomes canceled, success and failure.
 */
package org.jetbrains.patronus.client.model

enum class RobotStatus {
  RUNNING,
  CANCELING,
  CANCELED,
  SUCCESS,
  FAILURE;
}
