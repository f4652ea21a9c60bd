/*
 * Seven feedback-topic constants, Task through Demand, each holding a string identical to its
 * name; getValue returns that string.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FeedBackTopicType {
   Task("Task"),
   Withdraw("Withdraw"),
   Invitation("Invitation"),
   Other("Other"),
   Backup("Backup"),
   Bug("Bug"),
   Demand("Demand");

   /**
    * Built once from values(); getEntries hands back this list, whose order follows the
    * declarations, so Task is first and Demand last.
    */
   private static final EnumEntries<FeedBackTopicType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private FeedBackTopicType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<FeedBackTopicType> getEntries() {
      return $ENTRIES;
   }
}
