package com.jalvazo.diary.data.manager

import app.model.BannerPlacement

/** Switches the server hands the app in its settings (OtherInfoSetting). */
object PreferenceManager {
    /**
     * Whether the placement shows only the app's own banners: "true" or "false" under the
     * placement's key; null when the server names no switch for it.
     */
    fun getPlacementSwitch(placement: BannerPlacement): Boolean? =
        UserManager.getAppSetting().otherInfoSetting?.get(placement.key)?.toBooleanStrictOrNull()
}
