/*
 * String constants naming the MDC keys under which request, trace, user, caller, build, robot,
 * check, Space and GitHub details are stored. They are grouped by dotted prefix. Some keys are
 * composed from a prefix constant with string templates, which still yields compile-time constants
 * usable in annotations and `when` branches.
 */
package org.jetbrains.patronus.logging

import org.jetbrains.patronus.api.annotations.PatronusInternalAPI

@PatronusInternalAPI
object KnownMdcKeys {
    const val REQUEST_URL = "request.url"
    const val REQUEST_USER_AGENT = "request.user_agent"

    const val REQUEST_QUERY_STRING = "request.query_string"

    const val RESPONSE_CODE = "response.code"

    const val REQUEST_METHOD = "request.method"

    const val TRACE_ID = "trace_id"
    const val SPAN_ID = "span_id"
    const val REQUEST_ID = "request_id"


    const val USER_ID = "user.id"
    const val USER_USERNAME = "user.username"
    const val USER_EMAIL = "user.email"

    const val CALLER_KIND = "caller.kind"
    const val CALLER_ID = "caller.id"
    const val CALLER_NAME = "caller.name"
    const val CALLER_EMAIL = "caller.email"
    const val CALLER_NAMESPACE = "caller.namespace"
    const val CALLER_SUBJECT = "caller.subject"

    const val PATRONUS_BUILD = "patronus.build"
    /**
     * Resolves at compile time to "patronus.build.date"; renaming PATRONUS_BUILD changes all three
     * derived keys together.
     */
    const val PATRONUS_BUILD_DATE = "$PATRONUS_BUILD.date"
    const val PATRONUS_BUILD_REVISION = "$PATRONUS_BUILD.revision"
    const val PATRONUS_BUILD_BRANCH = "$PATRONUS_BUILD.branch"

    const val ROBOT_ID = "robot.id"
    const val ROBOT_URL = "robot.url"

    /**
     * The key prefix is "check." in the singular, although the constant names use CHECKS.
     */
    const val CHECKS_BUILD_CONFIGURATION_ID = "check.build.configuration_id"
    const val CHECKS_BUILD_ID = "check.build.id"

    const val SPACE_REVIEW = "space.review"
    const val SPACE_PROJECT = "space.project"

    const val GITHUB = "github"
    /**
     * Expands to "github.webhook.event.type"; all GITHUB_* keys below follow this prefix.
     */
    const val GITHUB_WEBHOOK_EVENT_TYPE = "$GITHUB.webhook.event.type"
    const val GITHUB_WEBHOOK_DELIVERY_ID = "$GITHUB.webhook.delivery.id"
    const val GITHUB_COMMAND_TYPE = "$GITHUB.command_type"
    const val GITHUB_USER_LOGIN = "$GITHUB.user.login"
    const val GITHUB_PULL_REQUEST_URL = "$GITHUB.pull_request.url"
    const val GITHUB_REPOSITORY = "$GITHUB.repository"
}
