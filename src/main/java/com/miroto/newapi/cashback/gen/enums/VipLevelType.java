/*
 * Five level constants, Normal, Premium, Silver, Gold and Diamond, each storing a string equal to
 * its name, read through getValue.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VipLevelType {
   Normal("Normal"),
   Premium("Premium"),
   Silver("Silver"),
   Gold("Gold"),
   Diamond("Diamond");

   /**
    * Keeps declaration order, so getEntries yields Normal first and Diamond last, matching each
    * constant's ordinal.
    */
   private static final EnumEntries<VipLevelType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private VipLevelType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<VipLevelType> getEntries() {
      return $ENTRIES;
   }
}
