package org.jetbrains.patronus.codeowners.lib.scripts.auth

import kotlinx.html.Unsafe

internal object SpaceAccessTokenProviderCallbackPageClosure1x1x2x1 : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        // Light colours are the default; the media query swaps both variables when the browser
        // prefers a dark scheme, so html and body need no dark-specific rules.
        unsafe.raw(
            ":root { --bg: #fff; --fg: #000 }\n" +
                "@media (prefers-color-scheme: dark) { :root { --bg: #1e1f22; --fg: #dfe1e5 } }\n" +
                "html { padding: 2em; background: var(--bg); color: var(--fg) }\n" +
                "body { font-family: 'JetBrains Mono', monospace; padding: 3em }"
        )
    }
}
