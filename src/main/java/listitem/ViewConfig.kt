package listitem

/** Settings shared by every list adapter; the one in use is set by applyTo. */
class ViewConfig {
    companion object {
        @Volatile
        var current: ViewConfig? = null
            private set

        fun applyTo(config: ViewConfig) {
            current = config
        }
    }
}

object ConfigHolder {
    private val config = ViewConfig()

    fun config(): ViewConfig = config
}
