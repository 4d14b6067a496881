/*
 * Defines the availability states sent as bare strings; the nested serializer replaces the default
 * enum handling, so a name outside this set still decodes instead of throwing.
 */
package org.jetbrains.patronus.api.dto.availability

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = AvailabilityStateDto.Serializer::class)
enum class AvailabilityStateDto {
    UNAVAILABLE,
    PARTIALLY_AVAILABLE,
    UNKNOWN;

    object Serializer : KSerializer<AvailabilityStateDto> {
        /**
         * Declares a primitive string kind so formats write a plain string value, named after the
         * enum's simple name.
         */
        override val descriptor = PrimitiveSerialDescriptor(AvailabilityStateDto::class.simpleName ?: "", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: AvailabilityStateDto) {
            // Writes the exact entry name, e.g. PARTIALLY_AVAILABLE, which deserialize matches
            // back.
            encoder.encodeString(value.name)
        }

        // Names that match no entry fall back to UNKNOWN.
        override fun deserialize(decoder: Decoder): AvailabilityStateDto {
            val value = decoder.decodeString()
            // The match is exact and case-sensitive, so "unavailable" decodes to UNKNOWN.
            return entries.find { it.name == value } ?: UNKNOWN
        }
    }
}
