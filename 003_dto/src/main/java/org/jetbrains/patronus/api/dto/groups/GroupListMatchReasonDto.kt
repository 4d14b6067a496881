package org.jetbrains.patronus.api.dto.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jetbrains.patronus.api.annotations.PatronusClientOnlyAPI

/**
 * Why a group matched a list query, told apart by the "type" key; an unrecognised type decodes
 * to [Unknown].
 */
@Serializable(with = GroupListMatchReasonDto.Serializer::class)
sealed interface GroupListMatchReasonDto {
    @Serializable @SerialName("NAME")
    data object Name : GroupListMatchReasonDto

    @Serializable @SerialName("ALIAS")
    data class Alias(val aliasName: String) : GroupListMatchReasonDto

    @Serializable @SerialName("MANAGER")
    data class Manager(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @Serializable @SerialName("MEMBER")
    data class Member(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @Serializable @SerialName("EDITOR")
    data class Editor(val fullName: String, val email: String? = null) : GroupListMatchReasonDto

    @PatronusClientOnlyAPI("fallback for match reasons this client does not know")
    @Serializable
    data object Unknown : GroupListMatchReasonDto

    object Serializer : JsonContentPolymorphicSerializer<GroupListMatchReasonDto>(GroupListMatchReasonDto::class) {
        override fun selectDeserializer(element: JsonElement) =
            when (element.jsonObject["type"]?.jsonPrimitive?.content) {
                "NAME" -> Name.serializer()
                "ALIAS" -> Alias.serializer()
                "MANAGER" -> Manager.serializer()
                "MEMBER" -> Member.serializer()
                "EDITOR" -> Editor.serializer()
                else -> Unknown.serializer()
            }
    }
}
