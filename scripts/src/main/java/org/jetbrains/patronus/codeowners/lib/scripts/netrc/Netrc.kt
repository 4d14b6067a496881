/*
 * Parses netrc-style text into credential entries and looks up an entry by host name. `parse`
 * first turns the text into a flat token list with comments removed. It then walks the tokens with
 * one open entry at a time: `machine` or `default` closes the previous entry and opens a new one,
 * and `login`, `password` and `account` fill fields on the open entry. `find` picks from the
 * finished list in file order.
 */
package org.jetbrains.patronus.codeowners.lib.scripts.netrc

class Netrc(private val entries: List<NetrcMachine>) {
    // Falls back to the 'default' entry (one without a name) when no machine matches.
    fun find(machine: String): NetrcMachine? {
        // If the same name appears twice, the first entry wins, and so does the first `default`.
        return entries.firstOrNull { it.name == machine } ?: entries.firstOrNull { it.name == null }
    }

    companion object {
        /**
         * Entries keep file order. A keyword with no following token fails through `require` with
         * IllegalArgumentException. A value before any entry, or an unknown token, fails with
         * IllegalStateException.
         */
        fun parse(text: String): Netrc {
            val tokens = tokenize(text)
            // Holds the entry being built, which is added to the list only when the next entry
            // starts or the input ends.
            var current: NetrcMachine? = null
            val entries = mutableListOf<NetrcMachine>()

            var index = 0
            while (index < tokens.size) {
                when (val token = tokens[index]) {
                    "machine" -> {
                        // Closes the previous entry first; without this step, every entry but the
                        // last would be lost.
                        current?.let(entries::add)
                        current = null
                        index++
                        require(index < tokens.size) { "Expected machine name after 'machine'" }
                        current = NetrcMachine(tokens[index])
                    }

                    "default" -> {
                        current?.let(entries::add)
                        current = null
                        // A null name marks this as the fallback entry that `find` uses.
                        current = NetrcMachine(name = null)
                    }

                    "login" -> {
                        // Whatever token follows is taken as the value, even a keyword: in "login
                        // machine", "machine" becomes the login.
                        index++
                        require(index < tokens.size) { "Expected value after 'login'" }
                        val active = checkNotNull(current) { "Found 'login' before any 'machine' or 'default'" }
                        active.login = tokens[index]
                    }

                    "password" -> {
                        index++
                        require(index < tokens.size) { "Expected value after 'password'" }
                        val active = checkNotNull(current) { "Found 'password' before any 'machine' or 'default'" }
                        active.password = tokens[index]
                    }

                    "account" -> {
                        index++
                        require(index < tokens.size) { "Expected value after 'account'" }
                        val active = checkNotNull(current) { "Found 'account' before any 'machine' or 'default'" }
                        active.account = tokens[index]
                    }

                    else -> error("Unexpected token: $token")
                }
                // Steps past the keyword for `default`, or past the consumed value otherwise. For
                // example, with [machine, h, login, u], index goes 0→1→2, then 2→3→4, which ends
                // the loop.
                index++
            }

            // The last entry has no later keyword to close it, so it is added here.
            current?.let(entries::add)
            current = null
            return Netrc(entries)
        }

        // Strips '#' comments and splits the remaining text on whitespace.
        private fun tokenize(text: String): List<String> {
            // Only a '#' that starts a word cuts the rest of the line, so a password such as "p#w"
            // is kept whole.
            return text.lineSequence()
                .map { line ->
                    val commentIndex = Regex("(^|\\s)#").find(line)?.range?.first ?: -1
                    // The match may start at the whitespace before '#', so the cut drops that
                    // space too; the later trim makes this harmless.
                    if (commentIndex >= 0) line.substring(0, commentIndex) else line
                }
                .flatMap { line ->
                    line.trim()
                        .split(Regex("\\s+"))
                        .asSequence()
                }
                .filter(String::isNotEmpty)
                .toList()
        }
    }
}
