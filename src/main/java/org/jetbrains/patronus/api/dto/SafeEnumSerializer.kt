package org.jetbrains.patronus.api.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes an enum as its entry name; a name that matches no entry decodes to [fallback] instead of failing.
 */
open class SafeEnumSerializer<T : Enum<T>>(
    private val enumClass: Class<T>,
    private val fallback: T,
) : KSerializer<T> {
    /**
     * The descriptor is named after the Java class of the enum, so each enum type gets its own
     * serial name.
     */
    override val descriptor = PrimitiveSerialDescriptor(enumClass.name, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        // The fallback entry is also written by its own name, so an unknown value read earlier is
        // written back as the fallback's name.
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): T {
        val value = decoder.decodeString()
        // Matching uses the exact Kotlin name and is case-sensitive; @SerialName on entries is not
        // consulted.
        return enumClass.enumConstants.find { it.name == value } ?: fallback
    }
}
