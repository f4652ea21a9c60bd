/*
 * Twelve message-category constants: three general categories followed by nine question categories
 * ending in Qa, each holding a string equal to its name.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MessageCategory {
   SystemMessage("SystemMessage"),
   HotEvent("HotEvent"),
   OtherCategory("OtherCategory"),
   OrderQa("OrderQa"),
   CashbackQa("CashbackQa"),
   WithdrawQa("WithdrawQa"),
   AccountQa("AccountQa"),
   GoldQa("GoldQa"),
   OtherQa("OtherQa"),
   BackupQa("BackupQa"),
   BugQa("BugQa"),
   DemandQa("DemandQa");

   /**
    * A read-only list made from values(), so getEntries returns SystemMessage, HotEvent and
    * OtherCategory before the Qa entries, in declaration order.
    */
   private static final EnumEntries<MessageCategory> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private MessageCategory(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<MessageCategory> getEntries() {
      return $ENTRIES;
   }
}
