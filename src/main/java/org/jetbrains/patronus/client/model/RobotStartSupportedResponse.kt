/*
 * Says whether starting a robot is supported and lists the merge profiles that come with it.
 */
package org.jetbrains.patronus.client.model

data class RobotStartSupportedResponse(
  val supported: Boolean,
  val profiles: List<MergeProfileDescriptor>,
)
