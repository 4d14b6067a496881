package org.jetbrains.patronus.client.error

/**
 * Forwards its nullable message straight to PatronusError and adds no members.
 */
class PatronusInternalServerErrorError(message: String?) : PatronusError(message)
