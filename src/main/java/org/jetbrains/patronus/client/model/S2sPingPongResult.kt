/*
 * Carries a ping-pong result's single message string and is marked as internal API.
 */
package org.jetbrains.patronus.client.model

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
data class S2sPingPongResult(
  val message: String,
)
