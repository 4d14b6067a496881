/*
 * Converts review-rule, notification and warmup settings to and from YAML with kaml. Encoding
 * always uses the strict instance and adds a final newline. Decoding uses the relaxed instance
 * unless the caller asks for strict. Both instances are built lazily from one shared
 * configuration.
 */
package org.jetbrains.patronus.codeowners.config

import com.charleskorn.kaml.SingleLineStringStyle
import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlConfiguration
import org.jetbrains.patronus.codeowners.config.model.NotificationsSettings
import org.jetbrains.patronus.codeowners.config.model.ReviewRulesSettings
import org.jetbrains.patronus.codeowners.config.model.WarmupSettings

/**
 * Support writing single-line strings without quotes when that is unambiguous,
 * while still quoting potentially ambiguous YAML scalars (e.g. booleans, numbers, `null`).
 */
private val yamlBasicConfig by lazy {
    // Because encodeDefaults is false, properties that still hold their declared defaults are left
    // out of the written YAML.
    Yaml.default.configuration.copy(
        encodeDefaults = false,
        singleLineStringStyle = SingleLineStringStyle.PlainExceptAmbiguous,
    )
}

private val yamlStrict by lazy { Yaml(configuration = yamlBasicConfig) }
/**
 * With strictMode off, kaml skips keys in the input that the target class does not declare instead
 * of failing on them.
 */
private val yamlRelaxed by lazy { Yaml(configuration = yamlBasicConfig.copy(strictMode = false)) }

public fun ReviewRulesSettings.toYaml(): String = yamlStrict.encodeToString(ReviewRulesSettings.serializer(), this).withTrailingNewline()

public fun NotificationsSettings.toYaml(): String = yamlStrict.encodeToString(NotificationsSettings.serializer(), this).withTrailingNewline()

public fun WarmupSettings.toYaml(): String = yamlStrict.encodeToString(WarmupSettings.serializer(), this).withTrailingNewline()

/**
 * Decoding is relaxed by default, so unknown keys are rejected only when strict is true.
 */
public fun loadReviewRulesSettings(configString: String, strict: Boolean = false): ReviewRulesSettings {
    val yaml = if (strict) yamlStrict else yamlRelaxed
    return yaml.decodeFromString(ReviewRulesSettings.serializer(), configString)
}

public fun loadNotificationsSettings(configString: String, strict: Boolean = false): NotificationsSettings {
    val yaml = if (strict) yamlStrict else yamlRelaxed
    return yaml.decodeFromString(NotificationsSettings.serializer(), configString)
}

public fun loadWarmupSettings(configString: String, strict: Boolean = false): WarmupSettings {
    val yaml = if (strict) yamlStrict else yamlRelaxed
    return yaml.decodeFromString(WarmupSettings.serializer(), configString)
}

/**
 * Example: "a: 1" becomes "a: 1\n", while "a: 1\n" is returned unchanged, so the output never ends
 * in a doubled newline.
 */
private fun String.withTrailingNewline(): String = if (endsWith('\n')) this else "$this\n"
