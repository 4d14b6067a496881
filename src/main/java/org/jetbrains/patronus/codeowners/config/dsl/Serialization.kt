/*
 * Turns DSL configs into YAML by converting each one to its model with toModel and then
 * serializing it with toYaml. The build functions run an init block on a new config. The
 * extensions read configs that an OwnershipConfiguration already holds, and the notifications one
 * joins the Slack and YouTrack models into one NotificationsSettings.
 */
@file:JvmName("SerializationKt")

package org.jetbrains.patronus.codeowners.config.dsl

import org.jetbrains.patronus.codeowners.config.model.NotificationsSettings
import org.jetbrains.patronus.codeowners.config.toYaml

fun buildReviewRulesYaml(init: ReviewRulesConfig.() -> Unit) =
    ReviewRulesConfig(init).toModel().toYaml()

fun buildNotificationsYaml(init: NotificationsConfig.() -> Unit) =
    NotificationsConfig(init).toModel().toYaml()

fun buildWarmupYaml(init: WarmupConfig.() -> Unit) =
    WarmupConfig(init).toModel().toYaml()

fun OwnershipConfiguration.warmupYaml() =
    warmupConfig.toModel().toYaml()

fun OwnershipConfiguration.reviewRulesYaml() = reviewRulesConfig.toModel().toYaml()

fun OwnershipConfiguration.notificationsYaml() = NotificationsSettings(
    slackNotifications = slackNotificationsConfig.toModel(),
    youTrackNotifications = youTrackNotificationsConfig.toModel()
).toYaml()
