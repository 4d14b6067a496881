/*
 * Pairs a project name and key with a link URL.
 */
package org.jetbrains.patronus.client.model

data class RobotChangesSpaceLink(val projectName: String, val projectKey: String, val url: String)
