/*
 * Three account types, Unknown first and then two payment account kinds, each holding a string
 * equal to its name. getValue returns it, and getEntries lists all three.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WithdrawAccountType {
   Unknown("Unknown"),
   AliPay("AliPay"),
   WeChatPay("WeChatPay");

   private static final EnumEntries<WithdrawAccountType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private WithdrawAccountType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<WithdrawAccountType> getEntries() {
      return $ENTRIES;
   }
}
