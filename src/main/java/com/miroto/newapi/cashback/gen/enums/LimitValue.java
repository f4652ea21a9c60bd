/*
 * Four limit settings, Disabled, Limited, Unlimited and Enabled, each paired with a matching
 * string returned by getValue.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LimitValue {
   Disabled("Disabled"),
   Limited("Limited"),
   Unlimited("Unlimited"),
   Enabled("Enabled");

   /**
    * Keeps declaration order, so getEntries yields Disabled, Limited, Unlimited, Enabled, with
    * Enabled last.
    */
   private static final EnumEntries<LimitValue> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private LimitValue(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<LimitValue> getEntries() {
      return $ENTRIES;
   }
}
