/*
 * Defines three integer state codes for start, middle and end, with one shared instance and a
 * private constructor.
 */
package com.jalvazo.mooda.period;

import org.jetbrains.annotations.NotNull;

public final class PeriodStateConstants {

  public static final int STATE_START = 1;
  public static final int STATE_MIDDLE = 2;
  public static final int STATE_END = 3;

  @NotNull public static final PeriodStateConstants INSTANCE = new PeriodStateConstants();

  private PeriodStateConstants() {}

}
