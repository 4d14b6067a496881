/*
 * Validator function that accepts any item, including null, and does nothing.
 */
package org.jetbrains.patronus.codeowners.config

private object NoOpItemValidator : (Any?) -> Unit {
  override fun invoke(item: Any?) {}
}
