/*
 * Nine package-private enum constants naming ad kinds; reordering them changes their ordinal()
 * values.
 */
package com.miroto.ad.views;

enum AdType {
    Splash,
    Reward,
    Full,
    Feed,
    Banner,
    Draw,
    BannerNative,
    FeedNative,
    DrawNative,
}
