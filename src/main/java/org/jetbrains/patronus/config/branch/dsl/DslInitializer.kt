/*
 * Names the receiver-lambda type that DSL builder blocks take.
 */
package org.jetbrains.patronus.config.branch.dsl

public typealias DslInitializer<T> = T.() -> Unit
