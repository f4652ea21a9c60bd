/*
 * Three topic states, WaitingForReply, Replied and Deleted, each with a string equal to its name,
 * read by getValue and listed in order by getEntries.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FeedBackTopicState {
   WaitingForReply("WaitingForReply"),
   Replied("Replied"),
   Deleted("Deleted");

   private static final EnumEntries<FeedBackTopicState> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   /**
    * Stores the argument in a final field, so the string never changes after construction.
    */
   private FeedBackTopicState(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<FeedBackTopicState> getEntries() {
      return $ENTRIES;
   }
}
