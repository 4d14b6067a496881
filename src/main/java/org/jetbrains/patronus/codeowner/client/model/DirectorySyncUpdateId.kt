/*
 * Wraps a Long update id in its own type; toString gives only the number, such as "42".
 */
package org.jetbrains.patronus.codeowner.client.model

@JvmInline
value class DirectorySyncUpdateId(val value: Long) {
    override fun toString(): String = value.toString()
}
