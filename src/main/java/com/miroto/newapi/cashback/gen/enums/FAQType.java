/*
 * Nine question-type constants, from OrderIssue to Demand, each paired with a string equal to its
 * name; getEntries returns them in declaration order.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FAQType {
   OrderIssue("OrderIssue"),
   RebateIssue("RebateIssue"),
   WithdrawalIssue("WithdrawalIssue"),
   AccountIssue("AccountIssue"),
   GoldIssue("GoldIssue"),
   Other("Other"),
   Backup("Backup"),
   Bug("Bug"),
   Demand("Demand");

   private static final EnumEntries<FAQType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private FAQType(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<FAQType> getEntries() {
      return $ENTRIES;
   }
}
