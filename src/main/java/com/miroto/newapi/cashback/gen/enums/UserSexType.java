/*
 * Three constants, Unknown, Male and Female, each with a string equal to its name, returned by
 * getValue; getEntries lists them with Unknown first.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UserSexType {
   Unknown("Unknown"),
   Male("Male"),
   Female("Female");

   /**
    * A read-only list made once from values().
    */
   private static final EnumEntries<UserSexType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private UserSexType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<UserSexType> getEntries() {
      return $ENTRIES;
   }
}
