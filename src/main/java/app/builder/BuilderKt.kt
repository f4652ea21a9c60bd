package app.builder

/**
 * Every call is inlined into the caller, and JvmSynthetic keeps Java code from calling it.
 */
@SinceKotlin("1.3")
@JvmSynthetic
inline fun configure(builder: Builder.() -> Unit) {
}
