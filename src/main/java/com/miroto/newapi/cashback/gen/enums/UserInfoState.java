/*
 * Four user states, Normal, Abnormal, Freeze and Unsub, each storing a string equal to its name.
 * getValue returns it, and getEntries returns all four in order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UserInfoState {
   Normal("Normal"),
   Abnormal("Abnormal"),
   Freeze("Freeze"),
   Unsub("Unsub");

   private static final EnumEntries<UserInfoState> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private UserInfoState(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<UserInfoState> getEntries() {
      return $ENTRIES;
   }
}
