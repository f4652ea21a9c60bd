/*
 * Singleton holding one font scale in a volatile static, so a write on one thread is visible to
 * reads on other threads; it reads 0 until first set.
 */
package com.jalvazo.diary.util;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class FontScaleState {

  @NotNull
  public static final FontScaleState INSTANCE = new FontScaleState();
  private static volatile float fontScale;

  private FontScaleState() {
  }

  public final float getFontScale() {
    return fontScale;
  }

  public final void setFontScale(float value) {
    fontScale = value;
  }
}
