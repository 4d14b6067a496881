/*
 * Creates SLF4J loggers: currentFileLogger names one after the class its inlined body lands in,
 * and logger names one after the reified type T.
 */
package org.jetbrains.patronus.logging

import java.lang.invoke.MethodHandles

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@PatronusInternalAPI
inline fun currentFileLogger(): Logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())

@PatronusInternalAPI
inline fun <reified T> logger(): Logger = LoggerFactory.getLogger(T::class.java)
