package org.jetbrains.patronus.codeowner.client.model

/**
 * Допустимое поле для частичного обновления шаблона. Значения
 * сериализуются в camelCase-строковом формате, см. [wireValue].
 */
public enum class TemplatePatchField(internal val wireValue: String) {
    /**
     * The string, not the constant name, is serialized, so constants can be renamed but strings
     * cannot.
     */
    NAME("name"),
    MIN_MEMBERS("minMembers"),
    ALLOW_EDIT_BY_MEMBERS("allowEditByMembers"),
    MANAGER_REQUIRED("managerRequired"),
    ATTRIBUTES("attributes"),
}
