/*
 * Turns `.netrc` text into a map from machine name to credentials, with the `null` key holding the
 * `default` entry. `read` picks a path: the `NETRC` variable if it names a regular file, otherwise
 * `.netrc` under the user home. It then reads that file, or uses empty text if the file is absent,
 * and hands the text to `parse`. `parse` runs `tokenize`, which turns characters into typed tokens
 * carrying their character offsets. `parseTokens` then groups those tokens into entries, skipping
 * `macdef` bodies by comparing token offsets against the raw text.
 */
package org.jetbrains.patronus.codeowners.lib.auth.netrc

import java.nio.file.Files
import java.nio.file.Path

/**
 * Represent a parsed `.netrc` file and provide access to machine credentials.
 *
 * The parser supports common `.netrc` syntax including:
 * - `machine`, `login`, `password`, `account`
 * - quoted values
 * - comments
 * - `default`
 * - `macdef` macro blocks, which are skipped
 *
 * Use [parse] to parse raw `.netrc` content or [read] to load the file from the filesystem.
 */
class Netrc private constructor(
    private val entries: Map<String?, NetrcMachine>,
) {

    /**
     * Finds credentials for the given [machine].
     *
     * If an exact machine match is not found, a `default` entry is returned if present.
     *
     * @param machine the host name to look up.
     * @return the matching [NetrcMachine] or `null` if no entry exists.
     */
    fun find(machine: String): NetrcMachine? {
        // Map keys are compared exactly, so lookup is case-sensitive. With entries for `host1` and
        // `default`, `find("host1")` returns the `host1` entry and `find("host2")` falls back to
        // `default`; with no `default` it returns `null`.
        return entries[machine] ?: entries[null]
    }

    companion object {

        /**
         * Creates a [Netrc] instance by parsing the provided [text].
         */
        fun parse(text: String): Netrc {
            val tokens = tokenize(text)
            // The raw text is passed along with the tokens because skipping a macro body requires
            // searching the original characters for a blank line.
            return Netrc(parseTokens(tokens, text))
        }

        /**
         * Reads the `.netrc` configuration from the provided [netrcFile].
         */
        fun read(netrcFile: Path = getNetrcPath()): Netrc {
            // A missing file yields empty text, so the result has no entries and every `find`
            // returns `null`; a file that exists but cannot be read makes `Files.readString`
            // throw.
            val content = if (Files.exists(netrcFile)) Files.readString(netrcFile) else ""
            return parse(content)
        }

        /**
         * The defaults read the environment and `user.home` on each call, and the parameters let
         * callers supply their own values. A `NETRC` value naming a missing file or a directory
         * silently falls back to the home `.netrc`.
         */
        internal fun getNetrcPath(
            netrcEnv: String? = System.getenv("NETRC"),
            userHome: Path = Path.of(System.getProperty("user.home")),
        ): Path {
            if (netrcEnv != null) {
                val envPath = Path.of(netrcEnv)
                if (Files.isRegularFile(envPath)) {
                    return envPath
                }
            }
            return userHome.resolve(".netrc")
        }

        /**
         * Each branch advances `pos` by at least one character, so the scan always ends. Token
         * ranges are start-inclusive, end-exclusive offsets into `content`.
         */
        private fun tokenize(content: String): List<Token> {
            val tokens = mutableListOf<Token>()
            var pos = 0

            while (pos < content.length) {
                when {
                    content[pos].isWhitespace() -> pos++
                    content[pos] == '#' -> {
                        // A `#` starts a comment only at the start of a token. The comment stops
                        // before the newline, which the whitespace branch consumes next.
                        val start = pos
                        while (pos < content.length && content[pos] != '\n') {
                            pos++
                        }
                        tokens += Token(
                            type = TokenType.COMMENT,
                            value = content.substring(start, pos),
                            range = Range(start, pos),
                        )
                    }
                    content[pos] == '"' -> {
                        val start = pos
                        // Skips the opening quote so that it is not appended to the value.
                        pos++
                        val value = buildString {
                            var escaped = false
                            while (pos < content.length) {
                                val current = content[pos]
                                // After a backslash, `n`, `r` and `t` become control characters
                                // and any other character is kept literally. For example, the
                                // quoted text `a\"b\\c` yields `a"b\c`.
                                if (escaped) {
                                    append(
                                        when (current) {
                                            'n' -> '\n'
                                            'r' -> '\r'
                                            't' -> '\t'
                                            else -> current
                                        }
                                    )
                                    escaped = false
                                    pos++
                                    continue
                                }

                                when (current) {
                                    '\\' -> escaped = true
                                    '"' -> {
                                        // Consumes the closing quote, so the token's range end
                                        // lies just past it. An unterminated string runs to the
                                        // end of the content, and a trailing lone backslash is
                                        // dropped.
                                        pos++
                                        break
                                    }
                                    else -> append(current)
                                }
                                pos++
                            }
                        }
                        tokens += Token(
                            type = TokenType.STRING,
                            value = value,
                            range = Range(start, pos),
                        )
                    }
                    // A bare word runs to the next whitespace, so a value such as "a+b/c=" or "p#w"
                    // is kept whole. Keywords are only recognised as whole bare words; a quoted
                    // "machine" stays a STRING value.
                    isWordCharacter(content[pos]) -> {
                        val start = pos
                        // A quote inside a bare word does not start a string, so `ab"c` stays one
                        // word.
                        while (pos < content.length && isWordCharacter(content[pos])) {
                            pos++
                        }
                        val value = content.substring(start, pos)
                        tokens += Token(
                            type = resolveTokenType(value),
                            value = value,
                            range = Range(start, pos),
                        )
                    }
                    else -> pos++
                }
            }

            return tokens
        }

        private fun parseTokens(tokens: List<Token>, fileContent: String): Map<String?, NetrcMachine> {
            val entries = mutableMapOf<String?, NetrcMachine>()
            var index = 0

            while (index < tokens.size) {
                val token = tokens[index]

                when (token.type) {
                    TokenType.MACHINE, TokenType.DEFAULT -> {
                        val machine = if (token.type == TokenType.MACHINE) {
                            // A `machine` keyword with no value after it (at the end, or followed
                            // by another keyword) is skipped on its own, and the following token
                            // is handled normally.
                            if (index + 1 < tokens.size && isValueToken(tokens[index + 1])) {
                                tokens[index + 1].value
                            } else {
                                index++
                                continue
                            }
                        } else {
                            // `default` is stored under the `null` key, which `find` uses as its
                            // fallback.
                            null
                        }

                        var login: String? = null
                        var password: String? = null
                        var account: String? = null

                        // Steps past the keyword and, for `machine`, its name.
                        index += if (token.type == TokenType.MACHINE) 2 else 1

                        // Consumes fields until the next `machine`, `default` or `macdef`, leaving
                        // that token for the outer loop.
                        while (index < tokens.size) {
                            val entryToken = tokens[index]
                            when {
                                entryToken.type == TokenType.MACHINE ||
                                    entryToken.type == TokenType.DEFAULT ||
                                    entryToken.type == TokenType.MACDEF -> break

                                // A field keyword followed by another keyword is ignored. With
                                // `login password x`, `login` is skipped and the password becomes
                                // `x`. A repeated field overwrites the earlier value.
                                entryToken.type == TokenType.LOGIN && hasValueAfter(tokens, index) -> {
                                    login = tokens[index + 1].value
                                    index += 2
                                }

                                entryToken.type == TokenType.PASSWORD && hasValueAfter(tokens, index) -> {
                                    password = tokens[index + 1].value
                                    index += 2
                                }

                                entryToken.type == TokenType.ACCOUNT && hasValueAfter(tokens, index) -> {
                                    account = tokens[index + 1].value
                                    index += 2
                                }

                                else -> index++
                            }
                        }

                        // A repeated machine name, or a second `default`, replaces the earlier
                        // entry entirely; fields not given stay `null`.
                        entries[machine] = NetrcMachine(
                            name = machine,
                            login = login,
                            password = password,
                            account = account,
                        )
                    }

                    TokenType.MACDEF -> {
                        if (hasValueAfter(tokens, index)) {
                            // Steps past `macdef` and the macro name.
                            index += 2

                            // Tokens starting at or before the blank line are the macro body and
                            // are dropped. With `macdef init\ncd /\n\nmachine h`, the tokens `cd`
                            // and `/` are skipped and `machine h` is parsed.
                            val macroEnd = findMacroEnd(tokens, fileContent, index)
                            // When `findMacroEnd` returns -1, the index is already at the end, so
                            // this loop does nothing.
                            while (index < tokens.size && tokens[index].range.start <= macroEnd) {
                                index++
                            }
                        } else {
                            index++
                        }
                    }

                    else -> index++
                }
            }

            return entries
        }

        /**
         * The search starts at the first body token, so a blank line before the body does not end
         * the macro.
         */
        private fun findMacroEnd(tokens: List<Token>, fileContent: String, startTokenIndex: Int): Int {
            if (startTokenIndex >= tokens.size) {
                return -1
            }

            val macroStart = tokens[startTokenIndex].range.start
            val blankLine = Regex("\\r?\\n\\r?\\n").find(fileContent, macroStart)
            // Returns the offset of the first newline of the blank line; with no blank line, the
            // macro runs to the end of the text and every later token is skipped.
            return blankLine?.range?.first ?: fileContent.length
        }

        private fun hasValueAfter(tokens: List<Token>, index: Int): Boolean {
            return index + 1 < tokens.size && isValueToken(tokens[index + 1])
        }

        /**
         * Keywords never count as values, so a bare word such as `password` can be a value only
         * when quoted.
         */
        private fun isValueToken(token: Token): Boolean {
            return token.type == TokenType.WORD || token.type == TokenType.STRING
        }

        private fun isWordCharacter(c: Char): Boolean {
            return !c.isWhitespace()
        }

        /**
         * Matching is case-sensitive: `Machine` becomes a plain `WORD`.
         */
        private fun resolveTokenType(value: String): TokenType {
            return when (value) {
                "machine" -> TokenType.MACHINE
                "login" -> TokenType.LOGIN
                "password" -> TokenType.PASSWORD
                "account" -> TokenType.ACCOUNT
                "macdef" -> TokenType.MACDEF
                "default" -> TokenType.DEFAULT
                else -> TokenType.WORD
            }
        }
    }

    private enum class TokenType {
        MACHINE,
        LOGIN,
        PASSWORD,
        ACCOUNT,
        MACDEF,
        DEFAULT,
        WORD,
        STRING,
        COMMENT,
    }

    /**
     * `end` is exclusive; for a quoted string it sits just after the closing quote.
     */
    private data class Range(
        val start: Int,
        val end: Int,
    )

    private data class Token(
        val type: TokenType,
        val value: String,
        val range: Range,
    )

}
