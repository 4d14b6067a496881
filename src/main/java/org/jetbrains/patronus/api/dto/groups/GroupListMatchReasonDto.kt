/*
 * Maps group-list match reasons to flat JSON objects whose "type" key selects the variant, with
 * the variant's own fields beside it.
 */
package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jetbrains.patronus.api.annotations.PatronusClientOnlyAPI

/**
 * Why a group matched a list query, told apart by the "type" key; an unrecognised type decodes
 * to [Unknown].
 */
@Serializable(with = GroupListMatchReasonDto.Serializer::class)
sealed interface GroupListMatchReasonDto {
    /**
     * Name carries no fields and decodes from the remaining empty object.
     */
    @Serializable
    data object Name : GroupListMatchReasonDto

    @Serializable
    data class Alias(val aliasName: String) : GroupListMatchReasonDto

    @Serializable
    data class Manager(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @Serializable
    data class Member(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @Serializable
    data class Editor(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @PatronusClientOnlyAPI("fallback for match reasons this client does not know")
    @Serializable
    data object Unknown : GroupListMatchReasonDto

    /** Reads the variant its "type" names ([Unknown] for any other) and writes "type" with the variant's fields. */
    object Serializer : KSerializer<GroupListMatchReasonDto> {
        /**
         * A generic JSON object descriptor is used because the object's shape depends on the
         * "type" value.
         */
        override val descriptor = JsonObject.serializer().descriptor

        override fun deserialize(decoder: Decoder): GroupListMatchReasonDto {
            // The casts tie this serializer to the Json format; any other decoder or encoder fails
            // with ClassCastException.
            val element = (decoder as JsonDecoder).decodeJsonElement()
            // A missing "type" key yields null and so decodes to Unknown, as does any unlisted
            // string; an element that is not an object, or a non-primitive "type", throws instead.
            val variant = when (element.jsonObject["type"]?.jsonPrimitive?.content) {
                "NAME" -> Name.serializer()
                "ALIAS" -> Alias.serializer()
                "MANAGER" -> Manager.serializer()
                "MEMBER" -> Member.serializer()
                "EDITOR" -> Editor.serializer()
                else -> return Unknown
            }
            // "type" is stripped before the variant serializer runs, since the variants do not
            // declare it; for example {"type":"ALIAS","aliasName":"core"} is decoded as
            // {"aliasName":"core"} into Alias("core").
            return decoder.json.decodeFromJsonElement(variant, JsonObject(element.jsonObject - "type"))
        }

        override fun serialize(encoder: Encoder, value: GroupListMatchReasonDto) {
            val json = (encoder as JsonEncoder).json
            // The four data classes are encoded with their own serializers into an object of their
            // fields; Name and Unknown contribute an empty object.
            val (type, fields) = when (value) {
                is Alias -> "ALIAS" to json.encodeToJsonElement(Alias.serializer(), value)
                is Manager -> "MANAGER" to json.encodeToJsonElement(Manager.serializer(), value)
                is Member -> "MEMBER" to json.encodeToJsonElement(Member.serializer(), value)
                is Editor -> "EDITOR" to json.encodeToJsonElement(Editor.serializer(), value)
                Name -> "NAME" to JsonObject(emptyMap())
                // "UNKNOWN" is not among the names deserialize recognises, so it still reads back
                // as Unknown through the else branch.
                Unknown -> "UNKNOWN" to JsonObject(emptyMap())
            }
            // "type" comes first and the variant's fields follow, so Alias("core") is written as
            // {"type":"ALIAS","aliasName":"core"}.
            encoder.encodeJsonElement(JsonObject(mapOf("type" to JsonPrimitive(type)) + fields.jsonObject))
        }
    }
}
