/*
 * Two data states, Normal and Deleted, each storing a string equal to its name, exposed by
 * getValue; getEntries lists them in that order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DataState {
   Normal("Normal"),
   Deleted("Deleted");

   private static final EnumEntries<DataState> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private DataState(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<DataState> getEntries() {
      return $ENTRIES;
   }
}
