/*
 * Two prize types, Share and Comment, each holding a string equal to its name, exposed through
 * getValue, with getEntries listing them in order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PrizeType {
   Share("Share"),
   Comment("Comment");

   private static final EnumEntries<PrizeType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private PrizeType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<PrizeType> getEntries() {
      return $ENTRIES;
   }
}
