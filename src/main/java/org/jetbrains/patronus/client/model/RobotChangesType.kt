/*
 * Lists the three states that a robot's changes can be in.
 */
package org.jetbrains.patronus.client.model

enum class RobotChangesType {
    NOT_LOADED, PENDING, DELIVERED
}
