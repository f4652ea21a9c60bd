/*
 * Draws each day cell of a one-week row on top of the haibin CalendarView WeekView, with the same
 * layers as the month view: a rounded fill colored by scheme for current-month days, an accent
 * outline for the selected day, and the day number or a today label, plus optional icons and a
 * time string along the top. Each hook first rebuilds the shared highlightRect from the cell's x
 * through layoutHighlight, since a week row has no y offset. Sizes are fixed once at construction.
 * Icons and times come from static maps keyed by a yyyyMMdd number, which the static setters
 * replace for every instance.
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
import com.haibin.calendarview.WeekView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodWeekView extends WeekView {

  /**
   * Scheme strings compared with calendar.getScheme() to pick a fill color; several variants map
   * to one color.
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
   * COLOR_ACCENT colors both the selection outline and the selected day text.
   */
  private static final int COLOR_PERIOD_ACTUAL = Color.rgb(232, 137, 159);
  private static final int COLOR_PERIOD_PREDICTED = Color.rgb(244, 166, 184);
  private static final int COLOR_FERTILE = Color.rgb(142, 201, 182);
  private static final int COLOR_OVULATION = Color.rgb(185, 139, 212);
  private static final int COLOR_ACCENT = Color.rgb(216, 77, 112);
  /**
   * Static cache and lookup maps shared by every week view; topIconMap holds drawable ids and
   * topTimeMap time strings, both keyed by dateKey.
   */
  private static final Map<Integer, Bitmap> iconCache = new HashMap<>();
  private static Map<Long, List<Integer>> topIconMap = Collections.emptyMap();
  private static Map<Long, String> topTimeMap = Collections.emptyMap();

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Paint for the top time string only; inside onDrawText a local variable of the same name hides
   * this field.
   */
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF highlightRect = new RectF();

  /**
   * These initializers run after super(context) returns, so dpToPx can read the context and
   * mSchemeTextPaint is already set; at density 3, 42dp is 126px and 4dp is 12px.
   */
  private final int highlightHeight = dpToPx(42);
  private final int highlightInsetX = dpToPx(4);
  private final int highlightInsetY = dpToPx(4);
  private final float highlightRadius = dpToPx(9);

  /**
   * Day text is 0.88 of the scheme paint size and today text 0.78 of that: a 30px scheme size
   * gives 26.4px and 20.592px.
   */
  private final float dayTextSize = mSchemeTextPaint.getTextSize() * 0.88f;
  private final float todayTextSize = dayTextSize * 0.78f;

  private final int iconTopMargin = dpToPx(3);
  private final int iconSpacing = dpToPx(2);
  private final int topTextOffset = dpToPx(5);
  private final int topTimeBaseline = dpToPx(2);

  public PeriodWeekView(Context context) {
    super(context);

    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(dpToPx(1.4f));
    strokePaint.setColor(COLOR_ACCENT);

    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setTextSize(spToPx(7.5f));
  }

  @Override
  protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    // Only current-month days with a non-empty scheme are filled.
    if (!calendar.isCurrentMonth() || TextUtils.isEmpty(calendar.getScheme())) {
      return;
    }

    layoutHighlight(x);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(schemeColorOf(calendar));
    canvas.drawRoundRect(highlightRect, highlightRadius, highlightRadius, fillPaint);
  }

  @Override
  protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
    layoutHighlight(x);

    RectF strokeRect = new RectF(highlightRect);
    // The outline grows outward by 2dp around a filled day and 1dp otherwise, and the radius grows
    // by the same amount so the corners stay concentric with the fill.
    float inset = dpToPx(hasScheme ? 2 : 1);
    strokeRect.inset(-inset, -inset);
    canvas.drawRoundRect(strokeRect, highlightRadius + inset, highlightRadius + inset, strokePaint);
    return true;
  }

  @Override
  protected void onDrawText(
      Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
    layoutHighlight(x);

    int cx = x + mItemWidth / 2;
    List<Integer> topIcons = topIconsOf(calendar);
    boolean hasIcons = !topIcons.isEmpty();
    String topTime = topTimeOf(calendar);
    boolean hasTime = !TextUtils.isEmpty(topTime);
    boolean isToday = calendar.isCurrentDay();
    // The today label replaces the number and uses the reduced todayTextSize.
    String dayText = isToday ? "今天" : String.valueOf(calendar.getDay());

    Paint textPaint;
    // Stays zero unless a paint's size is changed below; the library's paints are shared across
    // cells, so a changed size is put back at the end.
    float oldTextSize = 0f;
    // Filled current-month days use the scheme paint in white, the selected day uses the select
    // paint in accent, and all others use the current- or other-month paint.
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

    // The top row is drawn first with the 7.5sp field paint, then the day text with the paint
    // chosen above.
    drawTopContent(canvas, topIcons, topTime);

    float centerY = highlightRect.centerY();
    // With icons or a time present, the day text shifts down by topTextOffset to make room.
    float dayCenterY = hasIcons || hasTime ? centerY + topTextOffset : centerY;
    // Centers the glyph box on dayCenterY: ascent -18 and descent 6 put the baseline 6px below it.
    float baseline = dayCenterY - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2f;
    canvas.drawText(dayText, cx, baseline, textPaint);
    if (oldTextSize > 0f) {
      textPaint.setTextSize(oldTextSize);
    }
  }

  private void layoutHighlight(int x) {
    float left = x + highlightInsetX;
    // Top is a fixed inset, and the bottom is the smaller of the 42dp height and the row height
    // less the inset and 1dp; with 12px insets, a 126px height, a 3px dp step and a 120px row,
    // bottom is min(138, 105) = 105.
    float top = highlightInsetY;
    float bottom = mItemHeight - highlightInsetY - dpToPx(1);
    bottom = Math.min(top + highlightHeight, bottom);
    highlightRect.set(left, top, x + mItemWidth - highlightInsetX, bottom);
  }

  /**
   * Measures the icons and the time text together, then draws them as one row centered on the
   * highlight just below its top edge.
   */
  private void drawTopContent(Canvas canvas, List<Integer> topIcons, String topTime) {
    boolean hasTime = !TextUtils.isEmpty(topTime);
    if (topIcons.isEmpty() && !hasTime) return;

    float totalWidth = 0f;
    float totalHeight = 0f;
    Bitmap[] bitmaps = new Bitmap[topIcons.size()];
    for (int i = 0; i < topIcons.size(); i++) {
      Bitmap bitmap = loadIcon(topIcons.get(i));
      bitmaps[i] = bitmap;
      if (bitmap != null) {
        totalWidth += bitmap.getWidth();
        totalHeight = Math.max(totalHeight, bitmap.getHeight());
      }
    }
    // One iconSpacing is added per gap between listed ids, whether or not each one decoded: three
    // 18px icons with 6px spacing measure 66px.
    totalWidth += iconSpacing * Math.max(0, topIcons.size() - 1);
    float timeWidth = hasTime ? textPaint.measureText(topTime) : 0f;
    if (hasTime) {
      // A 3dp gap sits before the time, and its width joins totalWidth so the whole row, not just
      // the icons, is centered.
      totalWidth += dpToPx(3) + timeWidth;
      totalHeight = Math.max(totalHeight, textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
    }

    float left = highlightRect.centerX() - totalWidth / 2f;
    float top = highlightRect.top + iconTopMargin;
    float drawX = left;

    for (Bitmap bitmap : bitmaps) {
      if (bitmap == null) continue;
      canvas.drawBitmap(bitmap, drawX, top, null);
      // Each step adds the icon width and one spacing, so after the loop drawX is one spacing past
      // the last icon.
      drawX += bitmap.getWidth() + iconSpacing;
    }

    if (hasTime) {
      float timeX = drawX + dpToPx(1);
      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      // Ascent is negative, so this baseline puts the top of the time glyphs topTimeBaseline below
      // top.
      float baseline = top + topTimeBaseline - fontMetrics.ascent;
      canvas.drawText(topTime, timeX, baseline, textPaint);
    }
  }

  private Bitmap loadIcon(int resId) {
    // Cache lookup first; on a miss the resource is decoded and stored for all instances.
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
    // Any other scheme uses the calendar's own color, with zero treated as unset and replaced by
    // the actual-period color.
    int customColor = calendar.getSchemeColor();
    return customColor == 0 ? COLOR_PERIOD_ACTUAL : customColor;
  }

  private List<Integer> topIconsOf(Calendar calendar) {
    // Days outside the current month never show icons or times, the same rule onDrawScheme applies
    // to fills.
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
    // Adding 0.5 before the int cast rounds to the nearest pixel: 1.4dp at density 3 gives 4.7, so
    // 4.
    return (int) (dp * density + 0.5f);
  }

  private float spToPx(float sp) {
    float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
    // Scaled density follows the user's font size setting; the result is left unrounded.
    return sp * scaledDensity;
  }

  // Date encoded as the number yyyyMMdd.
  private long dateKey(Calendar calendar) {
    // The multipliers leave two digits each for month and day, so month 12, day 31 of year Y reads
    // Y1231.
    return calendar.getYear() * 10000L + calendar.getMonth() * 100L + calendar.getDay();
  }

  public static void setTopIconMap(Map<Long, List<Integer>> topIconMap) {
    // Null or empty resets to an immutable empty map; other input is copied into a new HashMap, so
    // the view keeps its own copy of the entries.
    PeriodWeekView.topIconMap =
        topIconMap == null || topIconMap.isEmpty()
            ? Collections.emptyMap()
            : new HashMap<>(topIconMap);
  }

  public static void setTopTimeMap(Map<Long, String> topTimeMap) {
    // Follows setTopIconMap: null or empty clears all times; otherwise the entries are copied.
    PeriodWeekView.topTimeMap =
        topTimeMap == null || topTimeMap.isEmpty()
            ? Collections.emptyMap()
            : new HashMap<>(topTimeMap);
  }
}
