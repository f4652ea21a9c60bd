/*
 * Two flow kinds, Expend and Income, each storing a string equal to its name; getValue returns it
 * and getEntries returns both in that order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlowShowType {
   Expend("Expend"),
   Income("Income");

   /**
    * Made once when the class loads.
    */
   private static final EnumEntries<FlowShowType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private FlowShowType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<FlowShowType> getEntries() {
      return $ENTRIES;
   }
}
