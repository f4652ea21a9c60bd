/*
 * Builds LunarDateInfo values of four GanZhi pairs plus lunar year, month, day, hour index and
 * leap flag, either from a solar date and time or from a date with a shiChen name. Both paths take
 * an EightChar row from the com.nlf.calendar classes, set its mode, and split four of its strings
 * into year, month, day and hour pairs. They then gather the numbers: the solar path mostly from
 * ArchiveSummary, the shiChen path from the Lunar object. The shorter entry points apply
 * MODE_DEFAULT.
 */
package com.jalvazo.diary.util;

import android.content.Context;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.miroto.utillibrary.calendar.ArchiveSummary;

public final class LunarUtils {

    private LunarUtils() {
    }

  /**
   * Holds the first and second character of a two-character string; getText rejoins them, so a
   * placeholder pair gives "??".
   */
  public static final class GanZhi {
        public final String stem;
        public final String branch;

        public GanZhi(String stem, String branch) {
            this.stem = stem;
            this.branch = branch;
        }

        public String getText() {
            return stem + branch;
        }
    }

    public static final class LunarDateInfo {
        public final GanZhi yearGanZhi;
        public final GanZhi monthGanZhi;
        public final GanZhi dayGanZhi;
        public final GanZhi hourGanZhi;
        public final int lunarYear;
        public final int lunarMonth;
        public final int lunarDay;
        public final int hourIndex;
        /**
         * 1 or 0 on the shiChen path; on the solar path, whatever ArchiveSummary returns at index
         * 3.
         */
        public final int leapFlag;

        public LunarDateInfo(GanZhi yearGanZhi,
                             GanZhi monthGanZhi,
                             GanZhi dayGanZhi,
                             GanZhi hourGanZhi,
                             int lunarYear,
                             int lunarMonth,
                             int lunarDay,
                             int hourIndex,
                             int leapFlag) {
            this.yearGanZhi = yearGanZhi;
            this.monthGanZhi = monthGanZhi;
            this.dayGanZhi = dayGanZhi;
            this.hourGanZhi = hourGanZhi;
            this.lunarYear = lunarYear;
            this.lunarMonth = lunarMonth;
            this.lunarDay = lunarDay;
            this.hourIndex = hourIndex;
            this.leapFlag = leapFlag;
        }

        /**
         * Joins the year, month, day and hour texts with single spaces, giving eleven characters
         * for well-formed pairs.
         */
        public String getSummary() {
            String sb = yearGanZhi.getText() +
                    " " +
                    monthGanZhi.getText() +
                    " " +
                    dayGanZhi.getText() +
                    " " +
                    hourGanZhi.getText();
            return sb;
        }
    }

    /**
     * Either value, or any other int, is passed unchanged to the row's j0 call.
     */
    public static final int MODE_DEFAULT = 2;
    public static final int MODE_ALTERNATE = 1;

    /**
     * 按公历年月日时分构造，使用 MODE_DEFAULT。
     */
    public static LunarDateInfo ofSolar(int year, int month, int day, int hour, int minute) {
        return ofSolarWithMode(year, month, day, hour, minute, MODE_DEFAULT);
    }

    public static LunarDateInfo ofSolarWithMode(int year, int month, int day, int hour, int minute, int mode) {
        // Seconds are fixed at 0; only year through minute come from the caller.
        int sec = 0;
        Solar solar = Solar.fromYmdHms(year, month, day, hour, minute, sec);
        EightChar row = solar.m().L0();
        // The mode is set before any of the four strings are read.
        row.j0(mode);
        GanZhi yearGZ = splitGanZhi(row.W());
        GanZhi monthGZ = splitGanZhi(row.s());
        GanZhi dayGZ = splitGanZhi(row.b());
        GanZhi hourGZ = splitGanZhi(row.L());
        // The array needs at least four elements, or the reads below throw
        // ArrayIndexOutOfBoundsException.
        int[] fuguiExpected = ArchiveSummary.getLunarFields(year, month, day);
        // The lunar year comes from the lunar date (a January day before the lunar new year is in
        // the previous lunar year); month, day, hour index and leap flag come from the array in
        // that index order.
        int lunarYear = solar.getLunar().getYear();
        int lunarMonth = fuguiExpected[0];
        int lunarDay = fuguiExpected[1];
        int hourIndex = fuguiExpected[2];
        int leapFlag = fuguiExpected[3];
        return new LunarDateInfo(yearGZ, monthGZ, dayGZ, hourGZ, lunarYear, lunarMonth, lunarDay, hourIndex, leapFlag);
    }

    public static LunarDateInfo ofSolarWithShiChen(int year, int month, int day, String shiChen) {
        return ofSolarWithShiChenMode(year, month, day, shiChen, MODE_DEFAULT);
    }

    /**
     * Year, month and day go to the Lunar constructor, not to Solar, and the lunar year field is
     * the input year unchanged.
     */
    public static LunarDateInfo ofSolarWithShiChenMode(int year, int month, int day, String shiChen, int mode) {
        int hour = shiChenToHour(shiChen);
        Lunar shiChenObj = new Lunar(year, month, day, hour, 0, 0);
        EightChar row = shiChenObj.L0();
        row.j0(mode);
        GanZhi yearGZ = splitGanZhi(row.W());
        GanZhi monthGZ = splitGanZhi(row.s());
        GanZhi dayGZ = splitGanZhi(row.b());
        GanZhi hourGZ = splitGanZhi(row.L());
        Solar solar = shiChenObj.g2();
        int lunarYear = year;
        int rawLunarMonth = shiChenObj.X2();
        // A negative Y0 sets the leap flag and its magnitude is the day: -5 gives day 5 and flag
        // 1, while 12 gives day 12 and flag 0.
        int lunarDay = Math.abs(shiChenObj.Y0());
        int leapFlag = (shiChenObj.Y0() < 0) ? 1 : 0;
        int lunarMonth = rawLunarMonth;
        int hourIndex = shiChenObj.D();
        return new LunarDateInfo(yearGZ, monthGZ, dayGZ, hourGZ, lunarYear, lunarMonth, lunarDay, hourIndex, leapFlag);
    }

    private static GanZhi splitGanZhi(String gz) {
        // Null or under two characters yields a '?' pair; longer strings keep only their first two
        // characters.
        if (gz == null || gz.length() < 2) {
            return new GanZhi("?", "?");
        }
        String stem = gz.substring(0, 1);
        String branch = gz.substring(1, 2);
        return new GanZhi(stem, branch);
    }

    // 按时辰首字取该时辰的起始小时
    private static int shiChenToHour(String name) {
        // Null or empty names throw IllegalArgumentException before any lookup.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("shiChen is empty");
        }
        // Only the first character is matched, so trailing text is ignored; twelve characters are
        // accepted, each mapping to a different odd hour from 1 to 23, and any other character
        // throws.
        String key = name.substring(0, 1);
        switch (key) {
            case "\u4ea5":
                return 21;
            case "\u5b50":
                return 23;
            case "\u4e11":
                return 1;
            case "\u5bc5":
                return 3;
            case "\u536f":
                return 5;
            case "\u8fb0":
                return 7;
            case "\u5df3":
                return 9;
            case "\u5348":
                return 11;
            case "\u672a":
                return 13;
            case "\u7533":
                return 15;
            case "\u9149":
                return 17;
            case "\u620c":
                return 19;
            default:
                throw new IllegalArgumentException("unsupported shiChen: " + name);
        }
    }

    /**
     * Delegates to ArchiveSummary.formatDate with the same year, month and day, returning its
     * result as is.
     */
    public static String formatLunarDate(Context context, int year, int month, int day) {
        String yearStr = ArchiveSummary.formatDate(year, month, day);
        return yearStr;
    }
}
