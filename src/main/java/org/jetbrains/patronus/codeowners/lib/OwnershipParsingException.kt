package org.jetbrains.patronus.codeowners.lib

/** An OWNERSHIP file that cannot be read; the message names the file and line. */
public class OwnershipParsingException(message: String) : RuntimeException(message)
