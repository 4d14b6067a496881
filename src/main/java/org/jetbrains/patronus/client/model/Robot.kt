/*
 * Extends RobotSummary with options as a name-to-value map, the shape PatronusOptions.build
 * returns.
 */
package org.jetbrains.patronus.client.model

interface Robot : RobotSummary {
    val options: Map<String, String>
}
