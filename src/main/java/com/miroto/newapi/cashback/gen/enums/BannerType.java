/*
 * Three banner-type constants, each carrying a string equal to its name; getValue exposes the
 * string and getEntries the constants in order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BannerType {
   ImageOnly("ImageOnly"),
   ImageWithLink("ImageWithLink"),
   ImageWithAppLink("ImageWithAppLink");

   private static final EnumEntries<BannerType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   /**
    * Private, as enum constructors must be; only the three declarations above call it.
    */
   private BannerType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<BannerType> getEntries() {
      return $ENTRIES;
   }
}
