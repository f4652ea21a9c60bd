package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
  /**
   * The only state; every read and write goes through it, so the Context must stay usable for as
   * long as this object is used.
   */
  private final Context context;

  public AppPreferences(Context context) {
    this.context = context;
  }

  /**
   * Returns a new editor on each call; edits made on it take effect only when committed, which is
   * why every setter ends with commit().
   */
  private SharedPreferences.Editor openEditor() {
    return this.getPreferences().edit();
  }

  /**
   * Empty string when unset, so an unset name and a stored empty name read the same.
   */
  public String getUserName() {
    return this.getPreferences().getString("user_name", "");
  }

  /**
   * Returns 25 until a value is committed; there is no range check, so zero or negative values
   * come back unchanged.
   */
  public int getTomatoWorkSessionDuration() {
    return this.getPreferences().getInt("tomatoWorkSessionDuration", 25);
  }

  public int getTomatoWorkSessionUntilBigBreak() {
    return this.getPreferences().getInt("tomatoWorkSessionUntilBigBreak", 4);
  }

  public int getTomatoSmallBreakDuration() {
    return this.getPreferences().getInt("tomatoSmallBreakDuration", 5);
  }

  public int getTomatoBigBreakDuration() {
    return this.getPreferences().getInt("tomatoBigBreakDuration", 15);
  }

  /**
   * Defaults to 1 rather than 0, so a fresh install reads as the first session.
   */
  public int getTomatoCurrentSession() {
    return this.getPreferences().getInt("tomatoCurrentSession", 1);
  }

  /**
   * Defaults to 0; the integer is stored and returned with no meaning attached in this class.
   */
  public int getTomatoCurrentStatus() {
    return this.getPreferences().getInt("tomatoCurrentStatus", 0);
  }

  public long getTimingTime() {
    return this.getPreferences().getLong("timingTime", 0L);
  }

  /**
   * Dates here are plain strings with no enforced format; an empty string means never set, as for
   * the timing start and end dates below.
   */
  public String getLoginDate() {
    return this.getPreferences().getString("login_date", "");
  }

  public String getTimingStartDate() {
    return this.getPreferences().getString("timingStartDate", "");
  }

  public String getTimingEndDate() {
    return this.getPreferences().getString("timingEndDate", "");
  }

  public int getTimingBgIndex() {
    return this.getPreferences().getInt("timingBgIndex", 0);
  }

  /**
   * Public, so callers can read or edit keys this class has no method for. Mode 0 is
   * Context.MODE_PRIVATE; Android hands back the same instance for the same name within a process,
   * so repeated lookups stay consistent.
   */
  public SharedPreferences getPreferences() {
    return this.context.getSharedPreferences("time", 0);
  }

  /** The mood tab's month pages as a calendar (seven columns with weekdays) rather than a list. */
  public boolean getMoodaCal() {
    // Defaults to false, giving the list layout until the key holds true.
    return this.getPreferences().getBoolean("mooda_cal", false);
  }

  public int getTimingType() {
    return this.getPreferences().getInt("timingType", 0);
  }

  /**
   * Reads true until setFirstUse(false) is committed, and again after the app's data is cleared.
   */
  public boolean isFirstUse() {
    return this.getPreferences().getBoolean("isfirstuse", true);
  }

  /**
   * Unlike the other getters, the fallback comes from the caller; once any status has been stored,
   * the argument has no effect.
   */
  public int getTimingStatus(int defaultStatus) {
    return this.getPreferences().getInt("timingStatus", defaultStatus);
  }

  public boolean isTimingMusic() {
    return this.getPreferences().getBoolean("timingMusic", false);
  }

  /**
   * Empty string means no custom URI; the setter stores null as "", so values written through this
   * class never read back as null.
   */
  public String getTimingCustomBgMusicUri() {
    return this.getPreferences().getString("timing_custom_bg_music_uri", "");
  }

  public long getTimingInvestId() {
    return this.getPreferences().getLong("timingInvestId", -1L);
  }

  public String getPassword() {
    return this.getPreferences().getString("password", "");
  }

  /**
   * Defaults to 1500L; the stored value is returned as is, with no unit conversion here.
   */
  public long getTimingCountDown() {
    return this.getPreferences().getLong("timingCountDown", 1500L);
  }

  public int getTimingBgMusic() {
    return this.getPreferences().getInt("timingBgMusic", 0);
  }

  public String getQqOpenId() {
    return this.getPreferences().getString("qq_open_id", "");
  }

  public long getTimedTime() {
    return this.getPreferences().getLong("timedTime", 0L);
  }

  public int getDecdayShowType() {
    return this.getPreferences().getInt("decday_show_type", 0);
  }

  /**
   * Defaults to the string "5x5" when absent; any string saved through setSchulteType comes back
   * unvalidated.
   */
  public String getSchulteType() {
    return this.getPreferences().getString("schulte_type", "5x5");
  }

  public boolean isSchulteMusicOn() {
    return this.getPreferences().getBoolean("schulte_music_on", true);
  }

  public boolean isHideDone() {
    return this.getPreferences().getBoolean("is_hide_done", false);
  }

  /**
   * Defaults to 1.0F; no bounds apply, so any float stored by the setter, zero included, is
   * returned unchanged.
   */
  public float getFlipClockUserScale() {
    return this.getPreferences().getFloat("flip_clock_user_scale", 1.0F);
  }

  public boolean isFirstHasTodo() {
    return this.getPreferences().getBoolean("isfirst_has_todo", true);
  }

  /**
   * Persisted rather than live: it keeps its last committed value across process restarts until
   * setMainActivityAlive writes again.
   */
  public boolean isMainActivityAlive() {
    return this.getPreferences().getBoolean("isMainActivityAlive", false);
  }

  /**
   * Defaults to true, while the slide-menu and both press-sort guide flags default to false, so
   * these flags start in opposite states.
   */
  public boolean isSwitchMusicGuide() {
    return this.getPreferences().getBoolean("switch_music_guide", true);
  }

  public boolean isSlideMenuGuide() {
    return this.getPreferences().getBoolean("slide_menu_guide", false);
  }

  public boolean isPressSortGuide() {
    return this.getPreferences().getBoolean("press_sort_guide", false);
  }

  public boolean isTodoPressSortGuide() {
    return this.getPreferences().getBoolean("todo_press_sort_guide", false);
  }

  public boolean isTodoHabitCheckInShow() {
    return this.getPreferences().getBoolean("todo_habit_check_in_show", false);
  }

  /**
   * Returns -1L when unset; storing -1L through the setter makes it indistinguishable from never
   * set.
   */
  public long getTodoTargetDecdayId() {
    return this.getPreferences().getLong("todo_target_decday_id", -1L);
  }

  public long getTodoGroupId() {
    return this.getPreferences().getLong("todo_group_id", -1L);
  }

  /**
   * Like every setter here, uses commit(), which writes to disk on the calling thread before
   * returning. Passing null acts as removing the key, so the getter then returns its empty
   * default.
   */
  public void setUserName(String userName) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("user_name", userName);
    editor.commit();
  }

  /**
   * Stores any int without checking it, and the value persists until overwritten or the app data
   * is cleared.
   */
  public void setTomatoWorkSessionDuration(int duration) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoWorkSessionDuration", duration);
    editor.commit();
  }

  public void setTomatoWorkSessionUntilBigBreak(int count) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoWorkSessionUntilBigBreak", count);
    editor.commit();
  }

  public void setTomatoSmallBreakDuration(int duration) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoSmallBreakDuration", duration);
    editor.commit();
  }

  public void setTomatoBigBreakDuration(int duration) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoBigBreakDuration", duration);
    editor.commit();
  }

  /**
   * Stores the number as given; nothing here resets it or relates it to
   * getTomatoWorkSessionUntilBigBreak, so keeping the two consistent falls outside this class.
   */
  public void setTomatoCurrentSession(int session) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoCurrentSession", session);
    editor.commit();
  }

  public void setTomatoCurrentStatus(int status) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("tomatoCurrentStatus", status);
    editor.commit();
  }

  public void setTimingTime(long time) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("timingTime", time);
    editor.commit();
  }

  public void setTimingType(int type) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("timingType", type);
    editor.commit();
  }

  /**
   * No format check: the string is stored verbatim and returned by getLoginDate as is.
   */
  public void setLoginDate(String date) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("login_date", date);
    editor.commit();
  }

  public void setTimingStartDate(String date) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("timingStartDate", date);
    editor.commit();
  }

  public void setTimingEndDate(String date) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("timingEndDate", date);
    editor.commit();
  }

  public void setTimingBgIndex(int index) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("timingBgIndex", index);
    editor.commit();
  }

  public void setFirstUse(boolean isFirst) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("isfirstuse", isFirst);
    editor.commit();
  }

  /**
   * Once this has run, getTimingStatus returns this value and ignores its fallback argument.
   */
  public void setTimingStatus(int status) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("timingStatus", status);
    editor.commit();
  }

  public void setTimingMusic(boolean musicStatus) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("timingMusic", musicStatus);
    editor.commit();
  }

  /**
   * Null is mapped to "" before storing, matching the getter's default, so a cleared URI and an
   * unset one read the same.
   */
  public void setTimingCustomBgMusicUri(String uri) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("timing_custom_bg_music_uri", uri == null ? "" : uri);
    editor.commit();
  }

  public void setTimingInvestId(long investId) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("timingInvestId", investId);
    editor.commit();
  }

  public void setTimingCountDown(long countDown) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("timingCountDown", countDown);
    editor.commit();
  }

  public void setTimingBgMusic(int musicStatus) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("timingBgMusic", musicStatus);
    editor.commit();
  }

  /**
   * Stored verbatim like the other string setters; null removes the key, after which getPassword
   * returns "".
   */
  public void setPassword(String password) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("password", password);
    editor.commit();
  }

  public void setQqOpenId(String openId) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("qq_open_id", openId);
    editor.commit();
  }

  public void setTimedTime(long time) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("timedTime", time);
    editor.commit();
  }

  public void setDecdayShowType(int type) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putInt("decday_show_type", type);
    editor.commit();
  }

  /**
   * An empty string is stored and read back as empty, while null removes the key so the getter
   * falls back to "5x5" again.
   */
  public void setSchulteType(String schulteType) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putString("schulte_type", schulteType);
    editor.commit();
  }

  public void setSchulteMusicOn(boolean isSchulteMusicOn) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("schulte_music_on", isSchulteMusicOn);
    editor.commit();
  }

  public void setHideDone(boolean isHideDone) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("is_hide_done", isHideDone);
    editor.commit();
  }

  public void setFlipClockUserScale(float flipClockUserScale) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putFloat("flip_clock_user_scale", flipClockUserScale);
    editor.commit();
  }

  public void setFirstHasTodo(boolean isFirst) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("isfirst_has_todo", isFirst);
    editor.commit();
  }

  /**
   * Each call is a separate synchronous disk write, so toggling this flag often costs one write
   * per call.
   */
  public void setMainActivityAlive(boolean isMainActivityAlive) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("isMainActivityAlive", isMainActivityAlive);
    editor.commit();
  }

  public void setSwitchMusicGuide(boolean switchMusicGuide) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("switch_music_guide", switchMusicGuide);
    editor.commit();
  }

  public void setSlideMenuGuide(boolean slideMenuGuide) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("slide_menu_guide", slideMenuGuide);
    editor.commit();
  }

  public void setPressSortGuide(boolean pressSortGuide) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("press_sort_guide", pressSortGuide);
    editor.commit();
  }

  public void setTodoPressSortGuide(boolean pressSortGuide) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("todo_press_sort_guide", pressSortGuide);
    editor.commit();
  }

  public void setTodoHabitCheckInShow(boolean value) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("todo_habit_check_in_show", value);
    editor.commit();
  }

  public void setTodoTargetDecdayId(long decdayId) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("todo_target_decday_id", decdayId);
    editor.commit();
  }

  /**
   * Writing -1L restores the getter's unset reading; any other long, other negatives included, is
   * returned as stored.
   */
  public void setTodoGroupId(long groupId) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putLong("todo_group_id", groupId);
    editor.commit();
  }

  /**
   * Defaults to true, so it reads true until setClockShowSecond(false) is committed.
   */
  public boolean isClockShowSecond() {
    return this.getPreferences().getBoolean("clock_show_second", true);
  }

  public void setClockShowSecond(boolean clockShowSecond) {
    SharedPreferences.Editor editor = this.openEditor();
    editor.putBoolean("clock_show_second", clockShowSecond);
    editor.commit();
  }
}
