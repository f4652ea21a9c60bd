/*
 * Holds two integer mode codes, single and range, plus one shared instance behind a private
 * constructor.
 */
package com.jalvazo.mooda.period;

import org.jetbrains.annotations.NotNull;

public final class PeriodModeConstants {

  public static final int MODE_SINGLE = 1;
  public static final int MODE_RANGE = 2;

  @NotNull public static final PeriodModeConstants INSTANCE = new PeriodModeConstants();

  private PeriodModeConstants() {}

}
