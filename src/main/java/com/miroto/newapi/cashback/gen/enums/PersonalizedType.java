/*
 * Two constants, Recommend and NotRecommend, each storing a string equal to its name. getValue
 * returns it, and getEntries returns both, with Recommend first.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PersonalizedType {
   Recommend("Recommend"),
   NotRecommend("NotRecommend");

   private static final EnumEntries<PersonalizedType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private PersonalizedType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<PersonalizedType> getEntries() {
      return $ENTRIES;
   }
}
