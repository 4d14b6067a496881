package org.jetbrains.patronus.codeowners.lib.auth.netrc

/**
 * Represents the parsed `.netrc` entry for a single machine.
 */
data class NetrcMachine(
    val name: String?,
    var login: String? = null,
    var password: String? = null,
    var account: String? = null,
)
