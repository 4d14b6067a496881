/*
 * Lets kotlinx.serialization write a java.util.UUID as one string primitive and read it back from
 * that string.
 */
package org.jetbrains.patronus.serialization

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a [UUID] as its canonical string form.
 */
object UuidSerializer : KSerializer<UUID> {
    /**
     * The STRING kind tells each format to expect a single primitive value rather than a
     * structure.
     */
    override val descriptor = PrimitiveSerialDescriptor("java.util.UUID", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: UUID) {
        encoder.encodeString(value.toString())
    }

    /**
     * UUID.fromString throws IllegalArgumentException on malformed text, so decoding fails on it.
     */
    override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
}
