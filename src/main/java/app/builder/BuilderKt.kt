package app.builder

import kotlin.internal.InlineOnly

/**
 * InlineOnly means every call is inlined into the caller, and Java code cannot call it.
 */
@SinceKotlin("1.3")
@InlineOnly
inline fun configure(builder: Builder.() -> Unit) {
}
