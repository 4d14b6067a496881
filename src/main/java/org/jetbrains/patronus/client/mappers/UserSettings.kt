/*
 * Converts a user's settings between the client model types and the API DTO types, in both
 * directions. Each nesting level (whole settings, UI flags, notifications, per-channel settings,
 * check-attempt modes) has its own extension, and outer levels call inner ones through safe calls,
 * so a null sub-object stays null. Going from model to DTO, the Slack and email channels pass
 * through toDtoOrNull, which drops a channel whose fields are all unset. The enum mappings use a
 * when with no else branch, so adding a constant on either side stops compilation until it is
 * mapped here.
 */
package org.jetbrains.patronus.client.mappers

import org.jetbrains.patronus.api.dto.settings.user.CheckAttemptNotificationModeEmailDto
import org.jetbrains.patronus.api.dto.settings.user.CheckAttemptNotificationModeSlackDto
import org.jetbrains.patronus.api.dto.settings.user.EmailNotificationSettingsDto
import org.jetbrains.patronus.api.dto.settings.user.NotificationSettingsDto
import org.jetbrains.patronus.api.dto.settings.user.ResetUserSettingsRequestDto
import org.jetbrains.patronus.api.dto.settings.user.SlackNotificationSettingsDto
import org.jetbrains.patronus.api.dto.settings.user.UiSettingsDto
import org.jetbrains.patronus.api.dto.settings.user.UserSettingsDto
import org.jetbrains.patronus.client.model.CheckAttemptNotificationModeEmail
import org.jetbrains.patronus.client.model.CheckAttemptNotificationModeSlack
import org.jetbrains.patronus.client.model.EmailNotificationSettings
import org.jetbrains.patronus.client.model.NotificationSettings
import org.jetbrains.patronus.client.model.SlackNotificationSettings
import org.jetbrains.patronus.client.model.UiSettings
import org.jetbrains.patronus.client.model.UserSettings
import org.jetbrains.patronus.client.model.UserSettingsReset

/**
 * A null notifications or ui stays null in the DTO. A set one is converted by its own toDto.
 */
fun UserSettings.toDto(): UserSettingsDto {
    return UserSettingsDto(
        notifications = notifications?.toDto(),
        ui = ui?.toDto()
    )
}

/**
 * This is the reverse of UserSettings.toDto and keeps nulls the same way.
 */
fun UserSettingsDto.toModel(): UserSettings {
    return UserSettings(
        notifications = notifications?.toModel(),
        ui = ui?.toModel(),
    )
}

/**
 * The three flags are copied field for field. A new UI flag has to be added here and in
 * UiSettingsDto.toModel below.
 */
fun UiSettings.toDto(): UiSettingsDto {
    return UiSettingsDto(
        showLocalTime = showLocalTime,
        enableGrafanaTestLinks = enableGrafanaTestLinks,
        enableAsgardBuildLinks = enableAsgardBuildLinks,
    )
}

fun UiSettingsDto.toModel(): UiSettings {
    return UiSettings(
        showLocalTime = showLocalTime,
        enableGrafanaTestLinks = enableGrafanaTestLinks,
        enableAsgardBuildLinks = enableAsgardBuildLinks,
    )
}

/**
 * An incoming channel whose fields are all null still becomes a model object. Going the other way,
 * NotificationSettings.toDto turns that channel into null.
 */
fun NotificationSettingsDto.toModel(): NotificationSettings {
    return NotificationSettings(
        slack = slack?.toModel(),
        email = email?.toModel(),
    )
}

/**
 * Example: slack with enabled, notifyRobotStart and notifyCheckAttempts all null gives slack =
 * null here. A DTO that goes through toModel and back can therefore lose an empty channel object.
 */
fun NotificationSettings.toDto(): NotificationSettingsDto {
    return NotificationSettingsDto(
        slack = slack?.toDtoOrNull(),
        email = email?.toDtoOrNull(),
    )
}


/**
 * Only the nested mode needs converting. enabled and notifyRobotStart pass through unchanged.
 */
fun SlackNotificationSettingsDto.toModel(): SlackNotificationSettings {
    return SlackNotificationSettings(
        enabled = enabled,
        notifyRobotStart = notifyRobotStart,
        notifyCheckAttempts = notifyCheckAttempts?.toModel(),
    )
}


fun EmailNotificationSettingsDto.toModel(): EmailNotificationSettings {
    return EmailNotificationSettings(
        enabled = enabled,
        notifyRobotStart = notifyRobotStart,
        notifyCheckAttempts = notifyCheckAttempts?.toModel(),
    )
}

// Returns null when no field is set, so nothing is sent for this channel.
fun SlackNotificationSettings.toDtoOrNull(): SlackNotificationSettingsDto? {
    // Each property is read once into a local, so the all-null check and the values sent cannot
    // disagree.
    val enabled = this.enabled
    val notifyRobotStart = this.notifyRobotStart
    val notifyCheckAttempts = this.notifyCheckAttempts
    // One non-null field is enough to keep the channel. For example, enabled = false alone still
    // produces a DTO.
    if (enabled == null && notifyRobotStart == null && notifyCheckAttempts == null) return null
    return SlackNotificationSettingsDto(
        enabled = enabled,
        notifyRobotStart = notifyRobotStart,
        notifyCheckAttempts = notifyCheckAttempts?.toDto(),
    )
}

// Returns null when no field is set, so nothing is sent for this channel.
fun EmailNotificationSettings.toDtoOrNull(): EmailNotificationSettingsDto? {
    // This mirrors the Slack version, using the email mode types.
    val enabled = this.enabled
    val notifyRobotStart = this.notifyRobotStart
    val notifyCheckAttempts = this.notifyCheckAttempts
    if (enabled == null && notifyRobotStart == null && notifyCheckAttempts == null) return null
    return EmailNotificationSettingsDto(
        enabled = enabled,
        notifyRobotStart = notifyRobotStart,
        notifyCheckAttempts = notifyCheckAttempts?.toDto(),
    )
}


/**
 * Constants map one to one by name.
 */
fun CheckAttemptNotificationModeEmail.toDto(): CheckAttemptNotificationModeEmailDto {
    return when (this) {
        CheckAttemptNotificationModeEmail.NONE -> CheckAttemptNotificationModeEmailDto.NONE
        CheckAttemptNotificationModeEmail.FAILURES_ONLY -> CheckAttemptNotificationModeEmailDto.FAILURES_ONLY
    }
}

fun CheckAttemptNotificationModeEmailDto.toModel(): CheckAttemptNotificationModeEmail {
    return when (this) {
        CheckAttemptNotificationModeEmailDto.NONE -> CheckAttemptNotificationModeEmail.NONE
        CheckAttemptNotificationModeEmailDto.FAILURES_ONLY -> CheckAttemptNotificationModeEmail.FAILURES_ONLY
    }
}

/**
 * Slack has a third mode, BROADCASTED_FAILURES_ONLY, that the email enum lacks, so the two enums
 * cannot share one mapping.
 */
fun CheckAttemptNotificationModeSlack.toDto(): CheckAttemptNotificationModeSlackDto {
    return when (this) {
        CheckAttemptNotificationModeSlack.NONE -> CheckAttemptNotificationModeSlackDto.NONE
        CheckAttemptNotificationModeSlack.FAILURES_ONLY -> CheckAttemptNotificationModeSlackDto.FAILURES_ONLY
        CheckAttemptNotificationModeSlack.BROADCASTED_FAILURES_ONLY -> CheckAttemptNotificationModeSlackDto.BROADCASTED_FAILURES_ONLY
    }
}

fun CheckAttemptNotificationModeSlackDto.toModel(): CheckAttemptNotificationModeSlack {
    return when (this) {
        CheckAttemptNotificationModeSlackDto.NONE -> CheckAttemptNotificationModeSlack.NONE
        CheckAttemptNotificationModeSlackDto.FAILURES_ONLY -> CheckAttemptNotificationModeSlack.FAILURES_ONLY
        CheckAttemptNotificationModeSlackDto.BROADCASTED_FAILURES_ONLY -> CheckAttemptNotificationModeSlack.BROADCASTED_FAILURES_ONLY
    }
}


/**
 * notifications and ui are passed as they are, with no nested conversion, so their types must
 * already match the request DTO's fields.
 */
fun UserSettingsReset.toDto(): ResetUserSettingsRequestDto {
    return ResetUserSettingsRequestDto(
        notifications = notifications,
        ui = ui
    )
}
