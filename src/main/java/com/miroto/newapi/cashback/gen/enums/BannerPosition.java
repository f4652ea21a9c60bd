/*
 * Three banner-position constants, each holding a string identical to its name, exposed through
 * getValue; getEntries lists them in declaration order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BannerPosition {
   HomePage("HomePage"),
   Rebate("Rebate"),
   MyPage("MyPage");

   private static final EnumEntries<BannerPosition> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private BannerPosition(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<BannerPosition> getEntries() {
      return $ENTRIES;
   }
}
