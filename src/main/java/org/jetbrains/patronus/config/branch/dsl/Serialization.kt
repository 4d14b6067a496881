/*
 * Converts branch protection settings to and from YAML with kaml. The builder functions run the
 * DSL, turn it into the model with toModel, and encode it strictly, while loading chooses a strict
 * or relaxed decoder.
 */
package org.jetbrains.patronus.config.branch.dsl

import com.charleskorn.kaml.Yaml
import kotlinx.serialization.decodeFromString
import org.jetbrains.patronus.config.branch.model.v1.BranchProtectionSettings

/**
 * With encodeDefaults = false, properties still at their default values are left out of the
 * encoded output; all three uses share this base.
 */
private val yamlBasicConfig by lazy { Yaml.default.configuration.copy(encodeDefaults = false) }
private val yamlStrict by lazy { Yaml(configuration = yamlBasicConfig) }
/**
 * With strictMode off, unknown keys in the input are ignored instead of rejected; loading uses
 * this unless strict is true.
 */
private val yamlRelaxed by lazy { Yaml(configuration = yamlBasicConfig.copy(strictMode = false)) }

fun buildBranchProtectionChecksYaml(init: BranchProtectionConfig.() -> Unit): String {
    return buildBranchProtectionChecksSettings(init).toYaml()
}

fun buildBranchProtectionChecksSettings(init: BranchProtectionConfig.() -> Unit): BranchProtectionSettings {
    return BranchProtectionConfig(init).toModel()
}

fun BranchProtectionSettings.toYaml(): String =
    yamlStrict.encodeToString(BranchProtectionSettings.serializer(), this)

fun loadBranchProtectionChecksSettings(
    configString: String,
    strict: Boolean = false
): BranchProtectionSettings {
    val yaml = if (strict) yamlStrict else yamlRelaxed
    return yaml.decodeFromString<BranchProtectionSettings>(configString)
}
