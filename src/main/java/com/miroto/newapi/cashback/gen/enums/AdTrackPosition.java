/*
 * Defines fourteen fixed ad-position constants, each paired with a string equal to its own name.
 * getValue returns that string, and getEntries returns every constant in declaration order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AdTrackPosition {
   OpenScreen("OpenScreen"),
   VideoReward("VideoReward"),
   DramaUnlock("DramaUnlock"),
   HomeDrawFeed("HomeDrawFeed"),
   DetailDrawFeed("DetailDrawFeed"),
   LoopFullScreen("LoopFullScreen"),
   LoopRewardAd("LoopRewardAd"),
   EarnBanner("EarnBanner"),
   MineBanner("MineBanner"),
   DoubleShortReward("DoubleShortReward"),
   NovUnlock("NovUnlock"),
   CommonUsageJww("CommonUsageJww"),
   BannerJww("BannerJww"),
   AppMarketComment("AppMarketComment");

   /**
    * Built once, when the class loads, from values(), so it keeps declaration order. Inserting or
    * reordering constants shifts both this order and each ordinal.
    */
   private static final EnumEntries<AdTrackPosition> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private AdTrackPosition(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<AdTrackPosition> getEntries() {
      return $ENTRIES;
   }
}
