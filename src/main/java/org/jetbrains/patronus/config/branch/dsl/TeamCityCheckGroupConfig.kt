/*
 * Holds a check's group id and fallback flag, assigned in the constructor's init block; validate
 * fails when id was never assigned.
 */
package org.jetbrains.patronus.config.branch.dsl

@BranchProtectionConfigDslMarker
public open class TeamCityCheckGroupConfig(init: TeamCityCheckGroupConfig.() -> Unit = {}) : BranchProtectionConfigDsl {
  public lateinit var id: String
    internal set

  public var isFallback: Boolean = false
    internal set

  init {
    init()
  }

  override fun validate() {
    check(::id.isInitialized) { "id is not set" }
  }
}
