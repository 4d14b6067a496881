package org.jetbrains.patronus.api.annotations

/**
 * Marks API meant for the service's own components, not for outside callers.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.TYPEALIAS)
annotation class PatronusInternalAPI
