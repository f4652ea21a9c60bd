package com.jalvazo.diary.data.manager

import androidx.compose.runtime.Composable

/**
 * What an ad slot shows when no ad is due there (members, masked positions): nothing.
 */
object HomeNavigator {
    val placeHolders = PlaceHolders

    object PlaceHolders {
        @Composable
        fun earnBanner() = Unit

        @Composable
        fun mineBanner() = Unit

        @Composable
        fun drawAd() = Unit
    }
}
