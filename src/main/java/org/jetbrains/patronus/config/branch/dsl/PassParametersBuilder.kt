/*
 * Collects named parameters, each with a literal value or a predefined placeholder token, and
 * turns them into ParamSpec entries. Each name may be used only once per builder, across both
 * param overloads.
 */
package org.jetbrains.patronus.config.branch.dsl

import org.jetbrains.patronus.config.branch.model.v1.ParamSpec

@InRepositoryConfigurationDsl
class PassParametersBuilder {
    /**
     * Each value is a token delimited by double dollar signs, and the dollar signs are escaped so
     * that Kotlin does not read them as string templates.
     */
    enum class PredefinesParams(val value: String) {
        MERGE_NAME("\$\$ROBOT_NAME\$\$"),
        SOURCE_BRANCH("\$\$SOURCE_BRANCH\$\$"),
        SOURCE_REFERENCE("\$\$SOURCE_REF\$\$"),
        SOURCE_REFERENCE_REVISION("\$\$SOURCE_REF_REVISION\$\$"),
        TARGET_BRANCH("\$\$TARGET_BRANCH\$\$"),
        TARGET_REFERENCE("\$\$TARGET_REF\$\$"),
        REFERENCE_FOR_CHECKS("\$\$CHECKS_REF\$\$"),
        MERGE_BASE_REVISION("\$\$MERGE_BASE_REVISION\$\$"),
        SPACE_REVIEW_KEY("\$\$SPACE_REVIEW_KEY\$\$"),
        SPACE_REVIEW_PROJECT_KEY("\$\$SPACE_REVIEW_PROJECT_KEY\$\$"),
        ;
    }

    private val params: MutableMap<String, String> = mutableMapOf()

    fun param(name: String, value: String) {
        // put returns the previous value, so a non-null result means the name was already present;
        // by the time check throws, the new value has already replaced the old one.
        check(params.put(name, value) == null) { "Duplicate param name $name" }
    }

    fun param(name: String, predefined: PredefinesParams) {
        check(params.put(name, predefined.value) == null) { "Duplicate param name $name" }
    }

    fun build(): List<ParamSpec> {
        // mutableMapOf keeps insertion order, so the specs come out in the order their param calls
        // were made.
        return params.map { (name, value) -> ParamSpec(name, value) }
    }
}
