package app.model

/** The places a banner is shown; each has a switch in the server's settings (see PreferenceManager). */
enum class BannerPlacement(val key: String) {
    MINE_BANNER("MineBanner")
}
