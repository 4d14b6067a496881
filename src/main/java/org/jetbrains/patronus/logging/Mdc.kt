/*
 * Builds coroutine MDCContext values that start from a snapshot of the calling thread's MDC and
 * overlay extra entries. Coroutines run with such a context log with both. Three overloads take a
 * map, vararg pairs or a list, and a fourth fills entries through a builder lambda. getMDCMapCopy
 * supplies the snapshot.
 */
package org.jetbrains.patronus.logging

import kotlin.math.max

import kotlinx.coroutines.slf4j.MDCContext

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI
import org.slf4j.MDC

/**
 * @return new [MDCContext] with provided values set.
 */
@PatronusInternalAPI
fun forkMDCContext(values: Map<String, String>?): MDCContext {
    // With nothing to add, the no-argument MDCContext, which captures the current MDC itself,
    // gives the same result.
    if (values.isNullOrEmpty()) {
        return MDCContext()
    }

    val context = getMDCMapCopy().let { copy ->
        HashMap<String, String>(max(copy.size, values.size)).also {
            it.putAll(copy)
            // Added values go in after the copy, so the new value wins on a shared key:
            // {trace_id=a} plus {trace_id=b} gives trace_id=b.
            it.putAll(values)
        }
    }

    return MDCContext(context)
}

/**
 * @return new [MDCContext] with provided values set.
 */
@PatronusInternalAPI
fun forkMDCContext(vararg values: Pair<String, String>): MDCContext {
    if (values.isEmpty()) {
        return MDCContext()
    }

    val context = getMDCMapCopy().let { copy ->
        HashMap<String, String>(max(copy.size, values.size)).also {
            it.putAll(copy)
            it.putAll(values)
        }
    }

    return MDCContext(context)
}

/**
 * @return new [MDCContext] with provided values set.
 */
@PatronusInternalAPI
fun forkMDCContext(values: List<Pair<String, String>>?): MDCContext {
    if (values.isNullOrEmpty()) {
        return MDCContext()
    }

    val context = getMDCMapCopy().let { copy ->
        HashMap<String, String>(max(copy.size, values.size)).also {
            it.putAll(copy)
            it.putAll(values)
        }
    }

    return MDCContext(context)
}

/**
 * @return new [MDCContext] with additional values set.
 */
@PatronusInternalAPI
fun forkMDCContext(additional: MutableMap<String, String>.() -> Unit): MDCContext {
    val context = getMDCMapCopy().let { copy ->
        HashMap<String, String>(copy.size + 8).also {
            it.putAll(copy)
            // The lambda runs on the already merged map, so it can also read, overwrite or remove
            // inherited keys.
            it.apply(additional)
        }
    }

    return MDCContext(context)
}

@PatronusInternalAPI
fun getMDCMapCopy(): Map<String, String> {
    // MDC returns null when no context map is set; orEmpty turns that into an empty map.
    return MDC.getCopyOfContextMap().orEmpty()
}
