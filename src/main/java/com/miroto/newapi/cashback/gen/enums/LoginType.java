/*
 * Five login-type constants, starting with Custom and Phone, each storing a string equal to its
 * name. getValue returns the string, and getEntries returns all five in order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoginType {
   Custom("Custom"),
   Phone("Phone"),
   TaoBao("TaoBao"),
   WeChat("WeChat"),
   Apple("Apple");

   private static final EnumEntries<LoginType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private LoginType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<LoginType> getEntries() {
      return $ENTRIES;
   }
}
