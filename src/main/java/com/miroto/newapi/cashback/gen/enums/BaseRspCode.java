/*
 * Twenty-one response-code constants, from network, parameter and decoding errors through Success
 * and the register and login successes, each holding a string equal to its name.
 */
package com.miroto.newapi.cashback.gen.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BaseRspCode {
   NetWorkUnavailable("NetWorkUnavailable"),
   SystemError("SystemError"),
   BindingError("BindingError"),
   ResolveResponseContentError("ResolveResponseContentError"),
   SignError("SignError"),
   DenyGet("DenyGet"),
   ParamsError("ParamsError"),
   ParamsIsNotValid("ParamsIsNotValid"),
   ParamsTimeout("ParamsTimeout"),
   ParamsIsNull("ParamsIsNull"),
   DecodeError("DecodeError"),
   StreamError("StreamError"),
   Timeout("Timeout"),
   UserBeFreeze("UserBeFreeze"),
   Unauthorization("Unauthorization"),
   NotFound("NotFound"),
   Fail("Fail"),
   Processing("Processing"),
   Success("Success"),
   UserRegisterSuccess("UserRegisterSuccess"),
   UserLoginSuccess("UserLoginSuccess");

   /**
    * A read-only list of all codes in declaration order, made once from values(); getEntries
    * returns this same instance on every call.
    */
   private static final EnumEntries<BaseRspCode> $ENTRIES = EnumEntriesKt.enumEntries(values());
   @NotNull
   private final String value;

   private BaseRspCode(String value) {
      this.value = value;
   }

   @NotNull
   public final String getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<BaseRspCode> getEntries() {
      return $ENTRIES;
   }
}
