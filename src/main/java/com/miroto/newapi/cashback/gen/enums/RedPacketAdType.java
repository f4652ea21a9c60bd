/*
 * Three constants, None, FullScreenAd and RewardAd, each storing a string equal to its name;
 * getValue returns that string.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RedPacketAdType {
   None("None"),
   FullScreenAd("FullScreenAd"),
   RewardAd("RewardAd");

   /**
    * None is declared first, so it is the first element here and has ordinal zero.
    */
   private static final EnumEntries<RedPacketAdType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private RedPacketAdType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<RedPacketAdType> getEntries() {
      return $ENTRIES;
   }
}
