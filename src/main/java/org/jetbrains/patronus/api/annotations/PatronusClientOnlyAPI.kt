package org.jetbrains.patronus.api.annotations

/**
 * Marks declarations that exist only on the client side, such as fallback enum entries; [reason] says why.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class PatronusClientOnlyAPI(val reason: String)
