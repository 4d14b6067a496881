/*
 * One netrc entry, where a null name means the default entry.
 */
package org.jetbrains.patronus.codeowners.lib.scripts.netrc

data class NetrcMachine(
    val name: String?,
    var login: String? = null,
    var password: String? = null,
    var account: String? = null,
)
