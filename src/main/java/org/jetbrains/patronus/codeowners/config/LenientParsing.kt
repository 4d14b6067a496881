/*
 * Turns YAML text for review rules, Slack and YouTrack notifications and warmup branch patterns
 * into settings objects without failing on bad input. Each public parser reads the root mapping,
 * pulls one or two top-level lists and decodes every item on its own. A failing item is dropped
 * and recorded as a diagnostic with a kind and a path such as reviewRules[2].perOwner[0], so the
 * good items still come through. All helpers append to one diagnostics list owned by the public
 * caller and catch failures as IllegalArgumentException.
 */
package org.jetbrains.patronus.codeowners.config

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.yamlList
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import org.jetbrains.patronus.codeowners.config.model.ChangesSlackNotification
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnostic
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.DOCUMENT
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.PER_OWNER
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.REVIEW_RULE
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.SLACK_NOTIFICATION
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.WARMUP_BRANCH_PATTERN
import org.jetbrains.patronus.codeowners.config.model.ConfigurationItemDiagnosticKind.YOUTRACK_NOTIFICATION
import org.jetbrains.patronus.codeowners.config.model.LenientNotificationsParseResult
import org.jetbrains.patronus.codeowners.config.model.LenientReviewRulesParseResult
import org.jetbrains.patronus.codeowners.config.model.LenientWarmupParseResult
import org.jetbrains.patronus.codeowners.config.model.NotificationsSettings
import org.jetbrains.patronus.codeowners.config.model.OwnerReview
import org.jetbrains.patronus.codeowners.config.model.OwnerSlackNotification
import org.jetbrains.patronus.codeowners.config.model.ReviewRule
import org.jetbrains.patronus.codeowners.config.model.ReviewRulesSettings
import org.jetbrains.patronus.codeowners.config.model.SlackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.WarmupBranchPatterns
import org.jetbrains.patronus.codeowners.config.model.WarmupSettings
import org.jetbrains.patronus.codeowners.config.model.YouTrackNotificationRule
import org.jetbrains.patronus.codeowners.config.model.compileBranchPatterns

/**
 * strictMode = false makes the decoder ignore keys that the model classes do not declare instead
 * of rejecting the item.
 */
private val lenientYaml = Yaml(configuration = Yaml.default.configuration.copy(strictMode = false))

fun parseReviewRulesLenient(content: String): LenientReviewRulesParseResult {
    val diagnostics = mutableListOf<ConfigurationItemDiagnostic>()
    val root = parseRoot(content, diagnostics)
        ?: return LenientReviewRulesParseResult(ReviewRulesSettings(), diagnostics)
    // A missing reviewRules key yields an empty list and no diagnostic; null comes back only when
    // the value is present but not a list, and then the diagnostic is already recorded.
    val nodes = root.readList("reviewRules", DOCUMENT, diagnostics)
        ?: return LenientReviewRulesParseResult(ReviewRulesSettings(), diagnostics)
    val rules = nodes.mapIndexedNotNull { index, node -> parseReviewRule(node, index, diagnostics) }
    return LenientReviewRulesParseResult(ReviewRulesSettings(rules), diagnostics)
}

fun parseNotificationsLenient(content: String): LenientNotificationsParseResult {
    val diagnostics = mutableListOf<ConfigurationItemDiagnostic>()
    val root = parseRoot(content, diagnostics)
        ?: return LenientNotificationsParseResult(NotificationsSettings(), diagnostics)
    // The two lists are read independently, so a malformed slackNotifications value still lets
    // youTrackNotifications be parsed; orEmpty turns a failed read into no rules.
    val slack = root.readList("slackNotifications", DOCUMENT, diagnostics)
        ?.mapIndexedNotNull { index, node -> parseSlackNotification(node, index, diagnostics) }.orEmpty()
    val youTrack = root.readList("youTrackNotifications", DOCUMENT, diagnostics)
        ?.mapIndexedNotNull { index, node -> parseYouTrackNotification(node, index, diagnostics) }.orEmpty()
    return LenientNotificationsParseResult(NotificationsSettings(slack, youTrack), diagnostics)
}

fun parseWarmupLenient(content: String): LenientWarmupParseResult {
    val diagnostics = mutableListOf<ConfigurationItemDiagnostic>()
    val root = parseRoot(content, diagnostics)
        ?: return LenientWarmupParseResult(WarmupSettings(), diagnostics)
    val nodes = root.readList("branchPatterns", DOCUMENT, diagnostics)
        ?: return LenientWarmupParseResult(WarmupSettings(), diagnostics)
    val branches = nodes.mapIndexedNotNull { index, node ->
        val location = "branchPatterns[$index]"
        try {
            // validate signals a rejected pattern with IllegalArgumentException, which lands in
            // the catch below like a decoding failure, so one bad pattern drops only itself.
            lenientYaml.decodeFromYamlNode(String.serializer(), node).also(WarmupBranchPatterns::validate)
        } catch (error: IllegalArgumentException) {
            diagnostics.add(
                ConfigurationItemDiagnostic(
                    kind = WARMUP_BRANCH_PATTERN,
                    location = location,
                    message = error.diagnosticMessage(),
                )
            )
            null
        }
    }
    return LenientWarmupParseResult(WarmupSettings(branches), diagnostics)
}

private fun parseReviewRule(
    node: YamlNode,
    index: Int,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): ReviewRule? {
    val location = "reviewRules[$index]"
    val map = node as? YamlMap
        ?: return diagnostics.malformedItem(REVIEW_RULE, location, "Expected a mapping")
    // A null here means every listed branch was invalid; those branches already have diagnostics,
    // so the rule is skipped without another one.
    val sanitized = map.sanitizeBranches(REVIEW_RULE, location, diagnostics) ?: return null
    // perOwner is stripped before decoding so a bad owner entry cannot fail the whole rule; it is
    // decoded entry by entry below and copied into the result.
    val base = parseItem<ReviewRule>(
        sanitized.without("perOwner"),
        REVIEW_RULE,
        location,
        diagnostics,
    ) ?: return null
    return base.copy(
        perOwner = parseNestedItems<OwnerReview>(sanitized, "perOwner", PER_OWNER, location, diagnostics),
    )
}

private fun parseSlackNotification(
    node: YamlNode,
    index: Int,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): SlackNotificationRule? {
    val location = "slackNotifications[$index]"
    val map = node as? YamlMap
        ?: return diagnostics.malformedItem(SLACK_NOTIFICATION, location, "Expected a mapping")
    val sanitized = map.sanitizeBranches(SLACK_NOTIFICATION, location, diagnostics) ?: return null
    val base = parseItem<SlackNotificationRule>(
        sanitized.without("perOwner", "perChanges"),
        SLACK_NOTIFICATION,
        location,
        diagnostics,
    ) ?: return null
    return base.copy(
        perOwner = parseNestedItems<OwnerSlackNotification>(sanitized, "perOwner", PER_OWNER, location, diagnostics),
        perChanges = parseNestedItems<ChangesSlackNotification>(sanitized, "perChanges", SLACK_NOTIFICATION, location, diagnostics),
    )
}

private fun parseYouTrackNotification(
    node: YamlNode,
    index: Int,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): YouTrackNotificationRule? {
    val location = "youTrackNotifications[$index]"
    // A node that is not a mapping goes to parseItem unchanged, so its diagnostic carries the
    // decoder's message rather than Expected a mapping. No nested lists are stripped here, so the
    // whole mapping is decoded at once.
    val map = node as? YamlMap
        ?: return parseItem<YouTrackNotificationRule>(node, YOUTRACK_NOTIFICATION, location, diagnostics)
    val sanitized = map.sanitizeBranches(YOUTRACK_NOTIFICATION, location, diagnostics) ?: return null
    return parseItem<YouTrackNotificationRule>(sanitized, YOUTRACK_NOTIFICATION, location, diagnostics)
}

// Drops invalid branch patterns; returns null when the list had items but none of them was valid.
private fun YamlMap.sanitizeBranches(
    kind: ConfigurationItemDiagnosticKind,
    location: String,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): YamlMap? {
    // A missing or non-list branches value returns the map untouched, leaving parseItem to report
    // any type problem.
    val branches = try {
        get<YamlNode>("branches")?.yamlList
    } catch (e: IllegalArgumentException) {
        return this
    } ?: return this
    val valid = branches.items.filterIndexed { index, node ->
        try {
            val pattern = lenientYaml.decodeFromYamlNode(String.serializer(), node)
            require(pattern.isNotBlank()) { "Branch pattern must not be blank" }
            listOf(pattern).compileBranchPatterns()
            true
        } catch (error: IllegalArgumentException) {
            diagnostics.add(ConfigurationItemDiagnostic(kind, "$location.branches[$index]", error.diagnosticMessage()))
            false
        }
    }
    // An empty list stays empty and is passed on; null is returned only when items existed and all
    // were rejected.
    if (valid.isEmpty() && branches.items.isNotEmpty()) return null
    // getKey gives the existing key node, so adding it to entries replaces the old branches value
    // instead of adding a second entry; it cannot be null because get found the key above.
    val key = checkNotNull(getKey("branches"))
    return copy(entries = entries + (key to branches.copy(items = valid)))
}

private inline fun <reified T> parseNestedItems(
    map: YamlMap,
    field: String,
    kind: ConfigurationItemDiagnosticKind,
    parentLocation: String,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): List<T> {
    // A nested field that is not a list is reported at parent.field and contributes no items; each
    // bad entry is reported at parent.field[index] and dropped.
    val nodes = map.readList(field, kind, diagnostics, "$parentLocation.$field") ?: return emptyList()
    return nodes.mapIndexedNotNull { index, node ->
        parseItem<T>(node, kind, "$parentLocation.$field[$index]", diagnostics)
    }
}

private fun parseRoot(
    content: String,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
): YamlMap? = try {
    // A root that is a scalar or list is reported as Expected a mapping, and a syntax error with
    // the parser's message; both use location document and make the public parser return default
    // settings.
    lenientYaml.parseToYamlNode(content) as? YamlMap
        ?: diagnostics.malformedItem(DOCUMENT, "document", "Expected a mapping")
} catch (error: IllegalArgumentException) {
    diagnostics.malformedItem(DOCUMENT, "document", error.diagnosticMessage())
}

private fun YamlMap.readList(
    field: String,
    kind: ConfigurationItemDiagnosticKind,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
    location: String = field,
): List<YamlNode>? = try {
    // get returns null for a missing key, which becomes an empty list; yamlList throws when the
    // value is not a sequence.
    get<YamlNode>(field)?.yamlList?.items.orEmpty()
} catch (error: IllegalArgumentException) {
    diagnostics.malformedItem(kind, location, error.diagnosticMessage())
}

private inline fun <reified T> parseItem(
    node: YamlNode,
    kind: ConfigurationItemDiagnosticKind,
    location: String,
    diagnostics: MutableList<ConfigurationItemDiagnostic>,
    validate: (T) -> Unit = {},
): T? = try {
    // validate runs after decoding, so an IllegalArgumentException from it is recorded the same
    // way as a decoding error.
    lenientYaml.decodeFromYamlNode(serializer<T>(), node).also(validate)
} catch (error: IllegalArgumentException) {
    diagnostics.malformedItem(kind, location, error.diagnosticMessage())
}

/**
 * Keys are compared by their scalar content; the remaining entries keep their original key nodes.
 */
private fun YamlMap.without(vararg fields: String) = copy(entries = buildMap {
    this@without.entries.forEach { (key, value) -> if (key.content !in fields) put(key, value) }
})

/**
 * Records a diagnostic and returns null typed as any T?, so callers can write ?: return
 * diagnostics.malformedItem(...) whatever their return type.
 */
private fun <T> MutableList<ConfigurationItemDiagnostic>.malformedItem(
    kind: ConfigurationItemDiagnosticKind,
    location: String,
    message: String,
): T? {
    add(ConfigurationItemDiagnostic(kind, location, message))
    return null
}

/**
 * Falls back to the exception class name when there is no message, and to fixed text when the
 * class has no simple name.
 */
private fun Throwable.diagnosticMessage(): String = message ?: this::class.simpleName ?: "Invalid configuration"
