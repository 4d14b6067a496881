/*
 * Checks that forkMDCContext gives a coroutine context whose MDC holds the caller's entries plus
 * those put in its block. The finally clause clears the thread's MDC so these entries do not leak
 * into later tests on the same thread.
 */
package org.jetbrains.patronus.logging

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.slf4j.MDC

class MdcTest {
    @Test
    fun `forkMDCContext adds values to the current MDC`() {
        MDC.put("existing", "1")
        try {
            val seen = runBlocking {
                withContext(forkMDCContext { put("added", "2") }) { MDC.getCopyOfContextMap() }
            }
            assertEquals(mapOf("existing" to "1", "added" to "2"), seen)
        } finally {
            MDC.clear()
        }
    }
}
