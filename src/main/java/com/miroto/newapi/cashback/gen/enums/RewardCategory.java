/*
 * Eleven reward-category constants, from DailyCheck through several watch-based categories to
 * FlippingCards, each holding a string equal to its name; getValue returns the string.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RewardCategory {
   DailyCheck("DailyCheck"),
   WatchVideoRedPacket("WatchVideoRedPacket"),
   WatchDramaDuration("WatchDramaDuration"),
   WatchDramaCount("WatchDramaCount"),
   DailyShare("DailyShare"),
   Comment("Comment"),
   WatchDramaCirclePrize("WatchDramaCirclePrize"),
   WatchShortCirclePrize("WatchShortCirclePrize"),
   WatchShortDuration("WatchShortDuration"),
   WatchShortCircleCount("WatchShortCircleCount"),
   FlippingCards("FlippingCards");

   /**
    * Built once from values(), so getEntries keeps declaration order: DailyCheck first,
    * FlippingCards eleventh. Adding a constant in the middle shifts later positions and ordinals.
    */
   private static final EnumEntries<RewardCategory> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private RewardCategory(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<RewardCategory> getEntries() {
      return $ENTRIES;
   }
}
