package com.miroto.newapi.cashback.gen.enums;

import org.jetbrains.annotations.NotNull;

/**
 * ISO 4217 codes of the currencies that the exchange-rate requests name; each value equals its
 * constant name.
 */
public enum CurrencyCode {
   CNY("CNY"),
   USD("USD"),
   EUR("EUR"),
   JPY("JPY"),
   HKD("HKD");

   @NotNull
   private final String value;

   private CurrencyCode(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }
}
