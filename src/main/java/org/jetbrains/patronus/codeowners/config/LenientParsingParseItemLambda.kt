package org.jetbrains.patronus.codeowners.config

/**
 * Accepts any value and does nothing, so every item passed in is ignored.
 */
private object LenientParsingParseItemLambda : (Any?) -> Unit {
  override fun invoke(p1: Any?) {}
}
