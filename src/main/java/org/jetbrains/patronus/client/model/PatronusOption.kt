/*
 * Represents a configuration entry as a name and string value, where BoolFlag stores its Boolean
 * as "true" or "false".
 */
package org.jetbrains.patronus.client.model

open class PatronusOption(val name: String, val value: String) {
    /**
     * Flag representing enabled or disabled bool configuration entry
     */
    open class BoolFlag(name: String, enabled: Boolean) : PatronusOption(name, enabled.toString()) {
        /**
         * Produces a new flag and leaves the receiver unchanged: DisableFailFast(false) gives a
         * BoolFlag with the same name and value "false".
         */
        operator fun invoke(enabled: Boolean): BoolFlag = clone(enabled)
        fun enabled() = invoke(true)
        fun disabled() = invoke(false)

        fun clone(enabled: Boolean) = BoolFlag(name, enabled)
    }

    override fun toString(): String = "($name, $value)"
}
