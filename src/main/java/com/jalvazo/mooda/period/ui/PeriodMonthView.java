/*
 * Draws each day cell of a month grid on top of the haibin CalendarView MonthView. A cell can have
 * a rounded fill colored by its scheme, an accent outline when selected, and the day number or a
 * today label, with optional icons and a time string along the top. The library calls the drawing
 * hooks, and each one first rebuilds the shared highlightRect through layoutHighlight for the cell
 * at x, y, so all layers line up. Icons and times come from two static maps keyed by a yyyyMMdd
 * number; they are shared by every instance, replaced whole by the static setters, and read only
 * for current-month cells.
 */
package com.jalvazo.mooda.period.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodMonthView extends MonthView {

  /**
   * Scheme strings compared with calendar.getScheme(); the four actual-period variants share one
   * fill color and the two ovulation variants share another.
   */
  private static final String SCHEME_PERIOD_ACTUAL = "period_actual";
  private static final String SCHEME_PERIOD_ACTUAL_START = "period_actual_start";
  private static final String SCHEME_PERIOD_ACTUAL_END = "period_actual_end";
  private static final String SCHEME_PERIOD_ACTUAL_BOTH = "period_actual_both";
  private static final String SCHEME_PERIOD_PREDICTED = "period_predicted";
  private static final String SCHEME_FERTILE = "fertile";
  private static final String SCHEME_OVULATION = "ovulation";
  private static final String SCHEME_OVULATION_ACTUAL = "ovulation_actual";

  /**
   * Fill colors by scheme; COLOR_ACCENT colors both the selection outline and the selected day
   * text.
   */
  private static final int COLOR_PERIOD_ACTUAL = Color.rgb(232, 137, 159);
  private static final int COLOR_PERIOD_PREDICTED = Color.rgb(244, 166, 184);
  private static final int COLOR_FERTILE = Color.rgb(142, 201, 182);
  private static final int COLOR_OVULATION = Color.rgb(185, 139, 212);
  private static final int COLOR_ACCENT = Color.rgb(216, 77, 112);
  /**
   * Decoded icon bitmaps keyed by drawable resource id, static so every view instance reuses them.
   */
  private static final Map<Integer, Bitmap> iconCache = new HashMap<>();
  /**
   * Per-day icon resource ids and time strings keyed by dateKey; being static, a setter call
   * affects all instances on their next draw.
   */
  private static Map<Long, List<Integer>> topIconMap = Collections.emptyMap();
  private static Map<Long, String> topTimeMap = Collections.emptyMap();

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Small white 7.5sp paint used only for the top time string; onDrawText declares a local of the
   * same name, so inside that method textPaint means the library paint it picked, while
   * drawTopContent sees this field.
   */
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF highlightRect = new RectF();

  /**
   * Pixel sizes assigned in onPreviewHook; they stay zero until that hook runs.
   */
  private int highlightHeight;
  private int highlightInsetX;
  private int highlightInsetY;
  private float highlightRadius;

  private float dayTextSize;
  private float todayTextSize;

  private int iconTopMargin;
  private int iconSpacing;
  private int topTextOffset;
  private int topTimeBaseline;

  public PeriodMonthView(Context context) {
    super(context);

    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(dpToPx(1.4f));
    strokePaint.setColor(COLOR_ACCENT);

    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setTextSize(spToPx(7.5f));
  }

  @Override
  protected void onPreviewHook() {
    // All dp values are rounded to whole pixels by dpToPx; at density 2, 42dp gives an 84px
    // highlight and 9dp an 18px corner radius.
    highlightHeight = dpToPx(42);
    highlightInsetX = dpToPx(4);
    highlightInsetY = dpToPx(4);
    highlightRadius = dpToPx(9);

    // Sizes derive from the library's scheme text paint: at a 40px scheme size, dayTextSize is
    // 35.2px and todayTextSize 27.456px, about 0.69 of the original.
    dayTextSize = mSchemeTextPaint.getTextSize() * 0.88f;
    todayTextSize = dayTextSize * 0.78f;

    iconTopMargin = dpToPx(3);
    iconSpacing = dpToPx(2);
    topTextOffset = dpToPx(5);
    topTimeBaseline = dpToPx(2);
  }

  @Override
  protected void onLoopStart(int x, int y) {}

  @Override
  protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    // Cells outside the current month and cells with an empty scheme get no fill.
    if (!calendar.isCurrentMonth() || TextUtils.isEmpty(calendar.getScheme())) {
      return;
    }

    // Rebuilding the rect here keeps the fill aligned with the outline and the text, which reuse
    // the same field.
    layoutHighlight(x, y);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(schemeColorOf(calendar));
    canvas.drawRoundRect(highlightRect, highlightRadius, highlightRadius, fillPaint);
  }

  @Override
  protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
    layoutHighlight(x, y);

    RectF strokeRect = new RectF(highlightRect);
    // The outline sits outside the highlight, 2dp out when a fill is present and 1dp otherwise;
    // growing the corner radius by the same inset keeps the curves parallel to the fill.
    float inset = dpToPx(hasScheme ? 2 : 1);
    strokeRect.inset(-inset, -inset);
    canvas.drawRoundRect(strokeRect, highlightRadius + inset, highlightRadius + inset, strokePaint);
    return true;
  }

  @Override
  protected void onDrawText(
      Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
    layoutHighlight(x, y);

    int cx = x + mItemWidth / 2;
    List<Integer> topIcons = topIconsOf(calendar);
    boolean hasIcons = !topIcons.isEmpty();
    String topTime = topTimeOf(calendar);
    boolean hasTime = !TextUtils.isEmpty(topTime);
    boolean isToday = calendar.isCurrentDay();
    // Today shows a fixed label instead of its day number, drawn at the smaller todayTextSize.
    String dayText = isToday ? "今天" : String.valueOf(calendar.getDay());

    Paint textPaint;
    // Zero means no paint size was changed; any positive value is restored after drawing, because
    // these paints belong to the library and are reused for other cells.
    float oldTextSize = 0f;
    // White scheme paint over a filled current-month cell, accent select paint for the selected
    // cell, otherwise the current- or other-month paint.
    if (hasScheme && calendar.isCurrentMonth()) {
      textPaint = mSchemeTextPaint;
      textPaint.setColor(Color.WHITE);
      oldTextSize = textPaint.getTextSize();
      textPaint.setTextSize(isToday ? todayTextSize : dayTextSize);
    } else if (isSelected) {
      textPaint = mSelectTextPaint;
      textPaint.setColor(COLOR_ACCENT);
      if (isToday) {
        oldTextSize = textPaint.getTextSize();
        textPaint.setTextSize(todayTextSize);
      }
    } else {
      textPaint = calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
      if (isToday) {
        oldTextSize = textPaint.getTextSize();
        textPaint.setTextSize(todayTextSize);
      }
    }

    // Drawn before the day text, and measured with the time paint field rather than the local
    // paint chosen above.
    drawTopContent(canvas, topIcons, topTime);

    float centerY = highlightRect.centerY();
    // When icons or a time occupy the top of the highlight, the day text moves down by topTextOffset.
    float dayCenterY = hasIcons || hasTime ? centerY + topTextOffset : centerY;
    // Subtracting half of ascent plus descent centers the glyphs on dayCenterY: with ascent -20
    // and descent 5 the baseline lands 7.5px below it.
    float baseline = dayCenterY - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2f;
    canvas.drawText(dayText, cx, baseline, textPaint);
    if (oldTextSize > 0f) {
      textPaint.setTextSize(oldTextSize);
    }
  }

  /**
   * The highlight spans x to x + mItemWidth, inset on both sides, and is always highlightHeight tall,
   * starting highlightInsetY below y.
   */
  private void layoutHighlight(int x, int y) {
    float left = x + highlightInsetX;
    float top = y + highlightInsetY;
    // With x 0, mItemWidth 100 and 8px insets, the rect spans 8 to 92 horizontally and y + 8 to y
    // + 92 vertically for an 84px height.
    highlightRect.set(left, top, x + mItemWidth - highlightInsetX, top + highlightHeight);
  }

  /**
   * Lays out one centered row along the top of the highlight: icons left to right, then the time
   * string.
   */
  private void drawTopContent(Canvas canvas, List<Integer> topIcons, String topTime) {
    boolean hasTime = !TextUtils.isEmpty(topTime);
    if (topIcons.isEmpty() && !hasTime) return;

    float totalWidth = 0f;
    float totalHeight = 0f;
    // Bitmaps are kept in list order so the draw loop below reuses the decoded results without a
    // second lookup.
    Bitmap[] bitmaps = new Bitmap[topIcons.size()];
    for (int i = 0; i < topIcons.size(); i++) {
      Bitmap bitmap = loadIcon(topIcons.get(i));
      bitmaps[i] = bitmap;
      if (bitmap != null) {
        totalWidth += bitmap.getWidth();
        totalHeight = Math.max(totalHeight, bitmap.getHeight());
      }
    }
    // A gap is counted between every pair of listed ids, even ones whose bitmap is null: two 20px
    // icons with 4px spacing measure 44px.
    totalWidth += iconSpacing * Math.max(0, topIcons.size() - 1);
    float timeWidth = hasTime ? textPaint.measureText(topTime) : 0f;
    if (hasTime) {
      // The time adds a 3dp gap plus its measured width; with a 6px gap and a 30px time the
      // example row is 80px wide and starts 40px left of the highlight center.
      totalWidth += dpToPx(3) + timeWidth;
      totalHeight = Math.max(totalHeight, textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
    }

    float left = highlightRect.centerX() - totalWidth / 2f;
    float top = highlightRect.top + iconTopMargin;
    float drawX = left;

    for (Bitmap bitmap : bitmaps) {
      if (bitmap == null) continue;
      canvas.drawBitmap(bitmap, drawX, top, null);
      // After the loop drawX is one iconSpacing past the last drawn icon, so the time starts that
      // spacing plus 1dp after it.
      drawX += bitmap.getWidth() + iconSpacing;
    }

    if (hasTime) {
      float timeX = drawX + dpToPx(1);
      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      // Ascent is negative, so this places the top of the time glyphs topTimeBaseline below the
      // icon top.
      float baseline = top + topTimeBaseline - fontMetrics.ascent;
      canvas.drawText(topTime, timeX, baseline, textPaint);
    }
  }

  private Bitmap loadIcon(int resId) {
    // A hit skips decoding; on a miss the resource is decoded from this view's resources and
    // stored for all instances.
    Bitmap bitmap = iconCache.get(resId);
    if (bitmap == null) {
      bitmap = BitmapFactory.decodeResource(getResources(), resId);
      iconCache.put(resId, bitmap);
    }
    return bitmap;
  }

  private int schemeColorOf(Calendar calendar) {
    String scheme = calendar.getScheme();
    if (isPeriodScheme(scheme)) return COLOR_PERIOD_ACTUAL;
    if (SCHEME_PERIOD_PREDICTED.equals(scheme)) return COLOR_PERIOD_PREDICTED;
    if (SCHEME_FERTILE.equals(scheme)) return COLOR_FERTILE;
    if (SCHEME_OVULATION.equals(scheme) || SCHEME_OVULATION_ACTUAL.equals(scheme)) {
      return COLOR_OVULATION;
    }
    // Any other scheme uses the calendar's own scheme color, and zero, meaning no color set, falls
    // back to the actual-period color.
    int customColor = calendar.getSchemeColor();
    return customColor == 0 ? COLOR_PERIOD_ACTUAL : customColor;
  }

  private List<Integer> topIconsOf(Calendar calendar) {
    // Icons and times appear only on current-month cells, the same rule onDrawScheme uses for
    // fills; other cells get an empty list here and null from topTimeOf.
    if (!calendar.isCurrentMonth()) return Collections.emptyList();
    List<Integer> icons = topIconMap.get(dateKey(calendar));
    return icons == null ? Collections.emptyList() : icons;
  }

  private String topTimeOf(Calendar calendar) {
    if (!calendar.isCurrentMonth()) return null;
    return topTimeMap.get(dateKey(calendar));
  }

  private boolean isPeriodScheme(String scheme) {
    return SCHEME_PERIOD_ACTUAL.equals(scheme)
        || SCHEME_PERIOD_ACTUAL_START.equals(scheme)
        || SCHEME_PERIOD_ACTUAL_END.equals(scheme)
        || SCHEME_PERIOD_ACTUAL_BOTH.equals(scheme);
  }

  private int dpToPx(float dp) {
    float density = getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to the nearest pixel: 1.4dp at density 2 gives 3.3, so
    // 3.
    return (int) (dp * density + 0.5f);
  }

  private float spToPx(float sp) {
    // Uses the font-scaled density, so the time text follows the user's text size setting; the
    // result is not rounded.
    float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
    return sp * scaledDensity;
  }

  // Date encoded as the number yyyyMMdd.
  private long dateKey(Calendar calendar) {
    // The multipliers leave two digits each for month and day, so month 3, day 5 of year Y gives
    // Y0305.
    return calendar.getYear() * 10000L + calendar.getMonth() * 100L + calendar.getDay();
  }

  public static void setTopIconMap(Map<Long, List<Integer>> topIconMap) {
    // Null or empty installs an immutable empty map; otherwise the entries are copied into a new
    // HashMap, so later changes to the caller's map are not seen.
    PeriodMonthView.topIconMap =
        topIconMap == null || topIconMap.isEmpty()
            ? Collections.emptyMap()
            : new HashMap<>(topIconMap);
  }

  public static void setTopTimeMap(Map<Long, String> topTimeMap) {
    // Same rule as setTopIconMap: null or empty clears all times, anything else is copied.
    PeriodMonthView.topTimeMap =
        topTimeMap == null || topTimeMap.isEmpty()
            ? Collections.emptyMap()
            : new HashMap<>(topTimeMap);
  }
}
