/*
 * Two reply sources, User and Admin, each paired with a string equal to its name, returned by
 * getValue; getEntries lists User then Admin.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ReplySource {
   User("User"),
   Admin("Admin");

   private static final EnumEntries<ReplySource> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   /**
    * Only the two declarations above call this.
    */
   private ReplySource(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<ReplySource> getEntries() {
      return $ENTRIES;
   }
}
