/*
 * Converts an option value to a TemplateId by first running the option's own transform, then
 * parsing that result as a UUID. Every failure leaves as a Clikt usage error.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.validate

import com.github.ajalt.clikt.core.UsageError
import com.github.ajalt.clikt.parameters.options.OptionCallTransformContext
import com.github.ajalt.clikt.parameters.options.OptionWithValues
import java.util.UUID
import org.jetbrains.patronus.codeowner.client.model.TemplateId

internal class TemplateIdConverter(
    private val thisConvert: OptionWithValues<String, String, String>,
) : (OptionCallTransformContext, String) -> TemplateId {
    override fun invoke(context: OptionCallTransformContext, value: String): TemplateId {
        try {
            val rawValue = thisConvert.transformValue(context, value)
            return try {
                TemplateId(UUID.fromString(rawValue))
            } catch (e: IllegalArgumentException) {
                // The UsageError thrown by context.fail here is caught by the outer handler, which
                // gives it a parameter name.
                context.fail("Invalid '--required-template-id' value '${rawValue}': expected UUID")
            }
        } catch (err: UsageError) {
            // An existing name is kept; otherwise the context name is used if non-empty, else the
            // option's longest name.
            err.paramName = err.paramName
                ?: context.name.takeIf { it.isNotEmpty() }
                        ?: context.option.names.maxByOrNull { it.length }

            throw err
        } catch (err: Exception) {
            // Any other exception becomes a usage error, with an empty message if it had none.
            context.fail(err.message.orEmpty())
        }
    }
}
