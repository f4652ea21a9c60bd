/*
 * Seven message-template constants, from plain text through image and link forms to withdrawal and
 * balance-change messages, each with a string equal to its name.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MessageTemplateType {
   TextMessage("TextMessage"),
   TextWithLink("TextWithLink"),
   ImageMessage("ImageMessage"),
   ImageWithLink("ImageWithLink"),
   ImageTextWithLink("ImageTextWithLink"),
   WithdrawalMessage("WithdrawalMessage"),
   BalanceChangeMessage("BalanceChangeMessage");

   private static final EnumEntries<MessageTemplateType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   /**
    * Stores the given string in the final field; every declaration passes the constant's own name.
    */
   private MessageTemplateType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<MessageTemplateType> getEntries() {
      return $ENTRIES;
   }
}
