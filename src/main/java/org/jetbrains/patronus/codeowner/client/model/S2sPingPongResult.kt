/*
 * Wraps one required message string, and the class carries the PatronusInternalAPI annotation.
 */
package org.jetbrains.patronus.codeowner.client.model

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
data class S2sPingPongResult(val message: String)
