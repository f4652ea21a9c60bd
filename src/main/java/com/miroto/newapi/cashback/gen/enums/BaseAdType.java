/*
 * Six base ad-type constants whose stored string repeats each constant's name, read through
 * getValue; getEntries lists all six in declaration order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BaseAdType {
   Splash("Splash"),
   RewardVideo("RewardVideo"),
   Interstitial("Interstitial"),
   Banner("Banner"),
   Feed("Feed"),
   Draw("Draw");

   /**
    * A shared read-only list made once from values(), so every getEntries call returns this same
    * instance.
    */
   private static final EnumEntries<BaseAdType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private BaseAdType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<BaseAdType> getEntries() {
      return $ENTRIES;
   }
}
