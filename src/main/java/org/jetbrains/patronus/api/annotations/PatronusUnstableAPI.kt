package org.jetbrains.patronus.api.annotations

/**
 * Marks API whose shape may still change between releases.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.TYPEALIAS)
annotation class PatronusUnstableAPI
