/*
 * Keeps one shared handle on the app's SQLite database and uses it for two jobs: schema upgrades
 * and repairs, and per-row backup sync bookkeeping. Callers get the database through
 * getSQLiteDatabase, or through a greenDAO DaoSession that is built once on top of that handle.
 * Writers record each change by setting a row's opType and raising its rowVersion. After an upload
 * succeeds, rows are flipped to the synced state, and cleanupSyncedDeletedRows then purges rows
 * that are both soft-deleted and synced, using per-table rules. upgradeDB applies version steps
 * cumulatively from the old version, while the static repair methods take a greenDAO Database, add
 * any missing tables or columns, and log failures instead of throwing.
 */
package com.jalvazo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.SystemClock;
import android.util.Log;

import com.jalvazo.db.entity.BreathingRecordDao;
import com.jalvazo.db.entity.DaoMaster;
import com.jalvazo.db.entity.DaoSession;
import com.jalvazo.db.entity.DayCardDao;
import com.jalvazo.db.entity.GrowthEventDao;
import com.jalvazo.db.entity.GrowthProfileDao;
import com.jalvazo.db.entity.HabitDao;
import com.jalvazo.db.entity.HabitGroupDao;
import com.jalvazo.db.entity.HabitRecordDao;
import com.jalvazo.db.entity.MedalDefDao;
import com.jalvazo.db.entity.MemoTimelineItemDao;
import com.jalvazo.db.entity.MemoTimelineNodeDao;
import com.jalvazo.db.entity.MoodDao;
import com.jalvazo.db.entity.MoodDiaryCommentDao;
import com.jalvazo.db.entity.MoodGroupDao;
import com.jalvazo.db.entity.MoodStickerDao;
import com.jalvazo.db.entity.MoodaDiaryDao;
import com.jalvazo.db.entity.MorningCheckInDao;
import com.jalvazo.db.entity.MorningConfigDao;
import com.jalvazo.db.entity.NoteCommentDao;
import com.jalvazo.db.entity.PeriodAnalysisStateDao;
import com.jalvazo.db.entity.PeriodConfigDao;
import com.jalvazo.db.entity.PeriodDayRecordDao;
import com.jalvazo.db.entity.PeriodRecordDao;
import com.jalvazo.db.entity.RewardRecordDao;
import com.jalvazo.db.entity.RewardRuleDao;
import com.jalvazo.db.entity.SnifferShortcutDao;
import com.jalvazo.db.entity.UserMedalDao;
import com.miroto.mumulibrary.manager.ActivityStackManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * Instance state (open helper, database handle) lives on the singleton, while the DaoSession is
 * static. Both are created lazily on first use, so no setup call is needed after getInstance.
 */
public class BaseDBManager {

    private static final String TAG = "BaseDBManager";
    private static BaseDBManager mInstance;
    /**
     * Static and guarded by the BaseDBManager.class lock in getDaoSession. It is built once on
     * whatever database handle is open at that moment and reused from then on.
     */
    private static DaoSession mDaoSession;
    /**
     * Created on the first getOpenHelper call under the instance lock and kept for the life of the
     * singleton.
     */
    private MCDevOpenHelper mOpenHelper;
    /**
     * Cached writable handle. getSQLiteDatabase reuses it while isOpen() is true and asks the
     * helper for a new one once it has been closed.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * 参与备份的表
     */
    public static final String[] backUpTables = {
            //流式卡片表
            "BREATHING_RECORD", "DAY_CARD", "DEC_DAY",
            //备忘录表
            "Memo", "MEMO_ITEM", "MEMO_TIMELINE_NODE",
            "MEMO_TIMELINE_ITEM", "memotodo2", "memotodogroup",
            "memotodorecord2",
            //【习惯打卡】表
            "HABIT", "HABIT_GROUP", "HABIT_RECORD",
            // 【晨间记录】表
            "MORNING_CONFIG", "MORNING_CHECKIN", "GROWTH_EVENT",
            "GROWTH_PROFILE", "MEDAL_DEF", "USER_MEDAL",
            "REWARD_RULE", "REWARD_RECORD",
            //经期表
            "PERIOD_CONFIG", "PERIOD_RECORD", "PERIOD_DAY_RECORD",
            "PERIOD_ANALYSIS_STATE",
            //心情日记表（或不只是心情）
            "mood", "mood_group", "mood_sticker",
            "diary", "MOOD_DIARY_COMMENT",
            //笔记
            "NOTE2", "NOTE_COMMENT", "NOTE_GROUP", "NOTE_ITEM",
            //待办事项
            "REMINDER",
            //舒尔特方格
            "SCHULTE_GRID_RECORD",
            //收藏网址
            "SNIFFER_SHORTCUT"};
    /**
     * opType codes stored in every table named in backUpTables. -1, 0 and 1 mark a pending delete,
     * insert or update, and 2 marks a row as matching the last upload. 9 is an init state that
     * insert marking leaves untouched. Any value other than 2, including NULL read through
     * COALESCE as 0, counts as not yet synced.
     */
    public static final int BACKUP_OP_DELETE = -1;
    public static final int BACKUP_OP_INSERT = 0;
    public static final int BACKUP_OP_UPDATE = 1;
    public static final int BACKUP_OP_SYNCED = 2;
    /**
     * File name passed to the open helper; changing it would open a separate, empty database.
     */
    public static final String DB_NAME = "my_time_db";
    public static final int BACKUP_OP_INIT = 9;

    /**
     * One rule per table purged by cleanupSyncedDeletedRows. Each clause pairs that table's own
     * soft-delete marker (IS_DELETED, is_deleted, isDelete or isDeleted = 1, status or STATUS =
     * -1, or mStatus = 'deleted') with opType = 2. A row is therefore removed only after its
     * deletion has been uploaded, and COALESCE makes NULL columns count as 0 or empty, which keeps
     * such rows. The mood rule keeps ids between 20260901 and 20260940, and the mood_group rule
     * removes only custom groups. DAY_CARD, NOTE_GROUP and SCHULTE_GRID_RECORD are backup tables
     * with no rule, so they are never purged here.
     */
    private static final BackupCleanupRule[] BACKUP_CLEANUP_RULES = new BackupCleanupRule[]{
            new BackupCleanupRule("MEMO_TIMELINE_ITEM", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("MEMO_TIMELINE_NODE", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("MEMO_ITEM", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("memotodorecord2", "COALESCE(\"is_deleted\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("memotodo2", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("memotodogroup", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("HABIT_RECORD", "COALESCE(\"is_deleted\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("HABIT", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("HABIT_GROUP", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("MORNING_CONFIG", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("MORNING_CHECKIN", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("GROWTH_EVENT", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("GROWTH_PROFILE", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("MEDAL_DEF", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("USER_MEDAL", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("REWARD_RULE", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("REWARD_RECORD", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("PERIOD_CONFIG", "COALESCE(\"STATUS\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("PERIOD_RECORD", "COALESCE(\"STATUS\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("PERIOD_DAY_RECORD", "COALESCE(\"STATUS\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("PERIOD_ANALYSIS_STATE", "COALESCE(\"STATUS\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("NOTE_COMMENT", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("NOTE_ITEM", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("REMINDER", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("MOOD_DIARY_COMMENT", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("mood_sticker", "COALESCE(\"isDelete\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("Memo", "COALESCE(\"mStatus\", '') = 'deleted' AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("NOTE2", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),

            new BackupCleanupRule("diary", "COALESCE(\"isDeleted\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("mood", "COALESCE(\"isDelete\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED + " AND \"id\" NOT BETWEEN 20260901 AND 20260940"),
            new BackupCleanupRule("mood_group", "COALESCE(\"isDelete\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED + " AND COALESCE(\"isCustom\", 0) = 1"),

            new BackupCleanupRule("BREATHING_RECORD", "COALESCE(\"is_deleted\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("DEC_DAY", "COALESCE(\"IS_DELETED\", 0) = 1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED),
            new BackupCleanupRule("SNIFFER_SHORTCUT", "COALESCE(\"status\", 0) = -1 AND COALESCE(\"opType\", 0) = " + BACKUP_OP_SYNCED)
    };
    // ============================ 表字段 =============================

    public static Map<String, Map<String, Object>> tableDefaultValues = new HashMap<String, Map<String, Object>>() {
        {
            // Per-table maps from exact column name to value, handed to DBMigrationHelper when a
            // table is rebuilt or its columns are filled in. Value types follow the column type:
            // 0L for long id and time columns, 0f for float measurements, and "" for text. Within
            // this class only the diary, mood and DAY_CARD entries are read, by the version steps
            // and repairDiarySchemaIfNeeded.
            put("diary", new HashMap<String, Object>() {
                {
                    put("isAllResUpload", 0);
                    put("longitude", 0);
                    put("latitude", 0);
                    put("locationName", "");
                    put("weather", -1);
                    put("isAnimation", 0);
                    put("image_url", "");
                    // 备份默认值
                    put("opType", BACKUP_OP_INSERT);
                    // opType BACKUP_OP_INSERT and rowVersion 0 here match the column defaults that
                    // ensureBackupSyncColumns gives the same two columns.
                    put("rowVersion", 0);
                }
            });
            // Read by version16to17 when the mood table is rebuilt. isSticker starts at 1 here,
            // unlike the 0 used for most flags in these maps.
            put("mood", new HashMap<String, Object>() {
                {
                    //新建字段isSticker
                    put("isSticker", 1);
                }
            });
            // Read by version16to17 when DAY_CARD is rebuilt with its IS_LIKE column.
            put("DAY_CARD", new HashMap<String, Object>() {
                {
                    put("IS_LIKE", 0);
                }
            });
            // CALENDAR_TYPE 0 agrees with the DEFAULT 0 that ensureDecDayCalendarTypeColumn puts
            // on the column.
            put("DEC_DAY", new HashMap<String, Object>() {
                {
                    put("CALENDAR_TYPE", 0);
                }
            });
            // Keys must match the SNIFFER_SHORTCUT column names exactly. The ORDER_NUM,
            // RECENT_ORDER_NUM, BOOKMARK_ORDER_NUM and GROUP_ID zeros agree with the defaults that
            // ensureSnifferShortcutColumns adds.
            put("SNIFFER_SHORTCUT", new HashMap<String, Object>() {
                {
                    put("URL", "");
                    put("CANONICAL_URL", "");
                    put("TITLE", "");
                    put("TYPE", 0);
                    put("GROUP_ID", 0L);
                    put("VISIT_COUNT", 0);
                    put("LAST_VISIT_TIME", 0L);
                    put("BOOKMARK_TIME", 0L);
                    put("ORDER_NUM", 0);
                    put("RECENT_ORDER_NUM", 0);
                    put("BOOKMARK_ORDER_NUM", 0);
                    put("COLOR", "");
                    put("UPDATE_TIME", 0L);
                    put("CREATE_TIME", 0L);
                    put("STATUS", 0);
                }
            });
            // The habit, morning, growth, medal and reward maps all spell status, opType and
            // rowVersion in lowercase next to uppercase field columns. These are the same
            // spellings their cleanup rules and ensureBackupSyncColumns use.
            put("HABIT_GROUP", new HashMap<String, Object>() {
                {
                    put("NAME", "");
                    put("COLOR", "");
                    put("ORDER_NUM", 0);
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("HABIT", new HashMap<String, Object>() {
                {
                    put("GROUP_ID", 0L);
                    put("TITLE", "");
                    put("SUB_TITLE", "");
                    put("ICON", "");
                    put("COLOR", "");
                    put("START_DATE", "");
                    put("REPEAT_TYPE", 1);
                    put("REPEAT_RULE", "");
                    put("ARCHIVE_STATUS", 0);
                    put("ORDER_NUM", 0);
                    put("LAST_CHECK_IN_DATE", "");
                    put("CHECK_IN_COUNT", 0);
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("HABIT_RECORD", new HashMap<String, Object>() {
                {
                    put("HABIT_ID", 0L);
                    put("CHECK_IN_DATE", "");
                    put("CHECK_IN_TIME", "");
                    put("CREATED_AT", "");
                    put("SOURCE", 0);
                    put("is_deleted", 0);
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("MORNING_CONFIG", new HashMap<String, Object>() {
                {
                    put("CONFIG_KEY", "");
                    put("START_MINUTE", 240);
                    put("END_MINUTE", 600);
                    put("AUTO_CHECK_IN_ENABLED", 1);
                    put("ALLOW_MAKEUP", 1);
                    put("MAKEUP_COST_NUT", 0);
                    put("BASE_GROWTH", 0);
                    put("BASE_NUT", 0);
                    put("CONTINUITY_GROWTH_STEP", 0);
                    put("CONTINUITY_NUT_STEP", 0);
                    put("CONTINUITY_MAX_STEP", 0);
                    put("REFERENCE_LINE_ENABLED", 1);
                    put("REFERENCE_LINE_MINUTE", 480);
                    put("VALID_FROM", "");
                    put("VALID_TO", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("MORNING_CHECKIN", new HashMap<String, Object>() {
                {
                    put("CHECK_IN_DATE", "");
                    put("CHECK_IN_TIME", "");
                    put("CHECK_IN_MINUTE", 0);
                    put("CHECK_IN_MODE", 0);
                    put("SOURCE", 0);
                    put("CONFIG_ID", 0L);
                    put("CONTINUITY_DAYS_SNAPSHOT", 0);
                    put("REWARD_GROWTH", 0);
                    put("REWARD_NUT", 0);
                    put("NOTE", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("GROWTH_EVENT", new HashMap<String, Object>() {
                {
                    put("EVENT_TYPE", 0);
                    put("BIZ_TYPE", 0);
                    put("BIZ_ID", 0L);
                    put("BIZ_DATE", "");
                    put("DELTA_GROWTH", 0);
                    put("DELTA_NUT", 0);
                    put("BALANCE_GROWTH_AFTER", 0);
                    put("BALANCE_NUT_AFTER", 0);
                    put("REMARK", "");
                    put("EXTRA_JSON", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("GROWTH_PROFILE", new HashMap<String, Object>() {
                {
                    put("PROFILE_KEY", "");
                    put("TOTAL_GROWTH", 0);
                    put("TOTAL_NUT", 0);
                    put("TOTAL_RECORD_GROWTH", 0);
                    put("TOTAL_EVENT_GROWTH", 0);
                    put("LEVEL", 0);
                    put("LEVEL_NAME", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("MEDAL_DEF", new HashMap<String, Object>() {
                {
                    put("CODE", "");
                    put("TITLE", "");
                    put("CONTENT", "");
                    put("ICON", "");
                    put("MEDAL_TYPE", 0);
                    put("CONDITION_JSON", "");
                    put("SORT_ORDER", 0);
                    put("RARITY", 0);
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("USER_MEDAL", new HashMap<String, Object>() {
                {
                    put("MEDAL_ID", 0L);
                    put("EARNED_AT", "");
                    put("EARNED_DATE", "");
                    put("EARNED_BIZ_TYPE", 0);
                    put("EARNED_BIZ_ID", 0L);
                    put("SNAPSHOT_JSON", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("REWARD_RULE", new HashMap<String, Object>() {
                {
                    put("TITLE", "");
                    put("REWARD_TYPE", 0);
                    put("REWARD_VALUE", 0);
                    put("REWARD_UNIT", "");
                    put("TRIGGER_TYPE", 0);
                    put("TRIGGER_CONDITION_JSON", "");
                    put("REPEAT_TYPE", 0);
                    put("COOLDOWN_DAYS", 0);
                    put("ORDER_NUM", 0);
                    put("ARCHIVE_STATUS", 0);
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("REWARD_RECORD", new HashMap<String, Object>() {
                {
                    put("REWARD_RULE_ID", 0L);
                    put("RECORD_TYPE", 0);
                    put("BIZ_TYPE", 0);
                    put("BIZ_ID", 0L);
                    put("AMOUNT", 0);
                    put("NOTE", "");
                    put("EXTRA_JSON", "");
                    put("status", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            // The period tables spell their state column STATUS in uppercase, as their cleanup
            // rules do, unlike the lowercase status of the habit and morning tables.
            put("PERIOD_CONFIG", new HashMap<String, Object>() {
                {
                    put("CONFIG_KEY", "");
                    put("CYCLE_DAYS", 28);
                    put("PERIOD_DAYS", 5);
                    put("LUTEAL_DAYS", 14);
                    put("SHOW_PREDICTION", 1);
                    put("STATUS", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("PERIOD_RECORD", new HashMap<String, Object>() {
                {
                    put("START_DATE", 0L);
                    put("END_DATE", 0L);
                    put("RECORD_TYPE", 1);
                    put("IS_MANUAL", 1);
                    put("NOTE", "");
                    put("STATUS", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            // Most numeric choice fields in this map start at -1 rather than 0. WEIGHT_VALUE and
            // TEMPERATURE_VALUE are Float 0f, and the JSON fields start as empty strings.
            put("PERIOD_DAY_RECORD", new HashMap<String, Object>() {
                {
                    put("RECORD_DATE", 0L);
                    put("FLOW_LEVEL", -1);
                    put("BLOOD_COLOR", -1);
                    put("PAIN_LEVEL", -1);
                    put("LOVE_STATUS", -1);
                    put("LOVE_DETAIL_JSON", "");
                    put("LEUKORRHEA_TYPE", -1);
                    put("SYMPTOM_JSON", "");
                    put("MOOD_VALUE", -1);
                    put("WEIGHT_VALUE", 0f);
                    put("TEMPERATURE_VALUE", 0f);
                    put("POOP_VALUE", -1);
                    put("SLEEP_JSON", "");
                    put("HABIT_JSON", "");
                    put("NOTE", "");
                    put("PERIOD_STATUS", 0);
                    put("STATUS", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
            put("PERIOD_ANALYSIS_STATE", new HashMap<String, Object>() {
                {
                    put("ANALYSIS_TYPE", 0);
                    put("LAST_RECORD_DATE", 0L);
                    put("HAS_UPDATE", 0);
                    put("LAST_CALCULATED_AT", "");
                    put("RESULT_VERSION", 0);
                    put("STATUS", 0);
                    put("CREATED_AT", "");
                    put("UPDATED_AT", "");
                    put("opType", 0);
                    put("rowVersion", 0);
                }
            });
        }
    };

    // ============================= 移除备份表指定表的行 ===============================

    private static final class BackupCleanupRule {
        /**
         * Exact table name as stored in sqlite_master; cleanupSyncedDeletedRows checks that it
         * exists before running the DELETE.
         */
        private final String table;
        /**
         * Appended after WHERE as-is with no bound parameters, so it must be a complete boolean
         * expression over that table's own column spellings.
         */
        private final String whereClause;

        private BackupCleanupRule(String table, String whereClause) {
            this.table = table;
            this.whereClause = whereClause;
        }
    }

    /**
     * Lazy singleton accessor. The constructor does nothing, so getting the instance does not
     * touch the database.
     */
    public static BaseDBManager getInstance() {
        if (mInstance == null) {
            mInstance = new BaseDBManager();
        }
        return mInstance;
    }

    /**
     * Synchronized on the instance, the same lock getSQLiteDatabase takes. The helper is built
     * once for DB_NAME using the Application returned by ActivityStackManager.
     */
    private synchronized MCDevOpenHelper getOpenHelper() {
        if (mOpenHelper == null) {
            mOpenHelper = new MCDevOpenHelper(ActivityStackManager.getApplication(), DB_NAME);
        }
        return mOpenHelper;
    }

    /**
     * Locks on the class rather than the instance because mDaoSession is static. The first call
     * opens the database through initDB, and later calls return the same session.
     */
    public DaoSession getDaoSession() {
        synchronized (BaseDBManager.class) {
            if (mDaoSession == null) {
                initDB();
            }
            return mDaoSession;
        }
    }

    /**
     * Reached only from getDaoSession under the class lock. It wraps the current writable handle
     * in a DaoMaster and stores the new session in the static field.
     */
    private void initDB() {
        DaoMaster daoMaster = new DaoMaster(getSQLiteDatabase());
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Returns the cached handle without locking while it is open; otherwise it opens a writable
     * database under the instance lock. Only SQLiteDatabaseLockedException is retried. After
     * attempts one, two and three it sleeps 120, 240 and 360 ms (720 ms in all), then rethrows the
     * last lock exception. Any other exception leaves at once.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            return mSQLiteDatabase;
        }

        // 数据库被锁时最多重试 3 次，每次等待时间递增
        SQLiteDatabaseLockedException lockedException = null;
        for (int i = 0; i < 3; i++) {
            try {
                synchronized (this) {
                    // Rechecked under the lock because another thread may have opened the database
                    // between the unlocked check above and here.
                    if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
                        mSQLiteDatabase = getOpenHelper().getWritableDatabase();
                    }
                    return mSQLiteDatabase;
                }
            } catch (SQLiteDatabaseLockedException e) {
                lockedException = e;
                // The sleep runs outside the synchronized block, so other threads are not held
                // while this one waits. The third failure still sleeps before the loop ends and
                // the exception is thrown.
                SystemClock.sleep((i + 1) * 120L);
            }
        }
        throw lockedException;
    }

    /**
     * The overloads differ only in whether the key is a long id, turned into its decimal string,
     * and whether the next state is given. Without a state, insert marking uses BACKUP_OP_INSERT.
     */
    public void markBackupRowInserted(String tableName, long rowId) {
        markBackupRowInserted(tableName, String.valueOf(rowId), BACKUP_OP_INSERT);
    }

    public void markBackupRowInserted(String tableName, String rowKey) {
        markBackupRowInserted(tableName, rowKey, BACKUP_OP_INSERT);
    }

    public void markBackupRowInserted(String tableName, long rowId, int nextSyncState) {
        markBackupRowInserted(tableName, String.valueOf(rowId), nextSyncState);
    }

    /**
     * Insert marking keeps a row that is already in BACKUP_OP_INIT and leaves a rowVersion above 0
     * unchanged; updateBackupSyncState holds the exact rules.
     */
    public void markBackupRowInserted(String tableName, String rowKey, int nextSyncState) {
        updateBackupSyncState(tableName, rowKey, nextSyncState, true);
    }

    /**
     * Update marking defaults to BACKUP_OP_UPDATE and always raises rowVersion by one.
     */
    public void markBackupRowUpdated(String tableName, long rowId) {
        markBackupRowUpdated(tableName, String.valueOf(rowId), BACKUP_OP_UPDATE);
    }

    public void markBackupRowUpdated(String tableName, String rowKey) {
        markBackupRowUpdated(tableName, rowKey, BACKUP_OP_UPDATE);
    }

    public void markBackupRowUpdated(String tableName, long rowId, int nextSyncState) {
        markBackupRowUpdated(tableName, String.valueOf(rowId), nextSyncState);
    }

    /**
     * Passing BACKUP_OP_INIT as nextSyncState resets the row to init with rowVersion 0, even
     * through this update path.
     */
    public void markBackupRowUpdated(String tableName, String rowKey, int nextSyncState) {
        updateBackupSyncState(tableName, rowKey, nextSyncState, false);
    }

    public void markBackupRowDeleted(String tableName, long rowId) {
        markBackupRowDeleted(tableName, String.valueOf(rowId));
    }

    /**
     * Only sets opType to BACKUP_OP_DELETE and raises rowVersion; the row stays in its table.
     * cleanupSyncedDeletedRows removes it later, once it is marked synced and its soft-delete
     * marker is set.
     */
    public void markBackupRowDeleted(String tableName, String rowKey) {
        updateBackupSyncState(tableName, rowKey, BACKUP_OP_DELETE, false);
    }

    public void markBackupStateByMethod(String method, String tableName, long rowId) {
        markBackupStateByMethod(method, tableName, String.valueOf(rowId));
    }

    /**
     * Maps a method name to a marking call by case-insensitive prefix. For example,
     * "insertOrReplace" marks an insert, "updateX" and "uploadX" mark an update, and "deleteByKey"
     * marks a delete. Any other prefix, a null method, a null table or key, or a table outside
     * backUpTables does nothing.
     */
    public void markBackupStateByMethod(String method, String tableName, String rowKey) {
        if (tableName == null || rowKey == null || !containsBackupTable(tableName)) {
            return;
        }

        String safeMethod = method == null ? "" : method.toLowerCase();
        if (safeMethod.startsWith("insert")) {
            markBackupRowInserted(tableName, rowKey);
        } else if (safeMethod.startsWith("update") || safeMethod.startsWith("upload")) {
            markBackupRowUpdated(tableName, rowKey);
        } else if (safeMethod.startsWith("delete")) {
            markBackupRowDeleted(tableName, rowKey);
        }
    }

    /**
     * Sets opType to BACKUP_OP_SYNCED on every backup-table row not already synced, including rows
     * marked deleted or init; rowVersion is left alone. Each table is updated in its own
     * statement. A failure, for example on a table that does not exist, is logged and the loop
     * moves on to the next table.
     */
    public void markAllBackupRowsSynced() {
        SQLiteDatabase database = getSQLiteDatabase();
        for (String tableName : backUpTables) {
            if (!containsBackupTable(tableName)) {
                continue;
            }
            try {
                database.execSQL(
                        "UPDATE \"" + tableName + "\" SET "
                                + "\"opType\" = " + BACKUP_OP_SYNCED + " "
                                + "WHERE COALESCE(\"opType\", 0) != " + BACKUP_OP_SYNCED
                );
            } catch (Exception e) {
                Log.e(TAG, "markAllBackupRowsSynced failed: table=" + tableName, e);
            }
        }
    }

    public void markBackupRowSynced(String tableName, long rowId) {
        markBackupRowSynced(tableName, String.valueOf(rowId));
    }

    /**
     * Marks one row synced by the key column chosen in resolveBackupPrimaryKeyColumn, leaving
     * rowVersion unchanged. Null or blank keys and unlisted tables are ignored, and a key that
     * matches no row updates nothing without error.
     */
    public void markBackupRowSynced(String tableName, String rowKey) {
        if (tableName == null || rowKey == null || rowKey.trim().isEmpty() || !containsBackupTable(tableName)) {
            return;
        }

        String primaryKey = resolveBackupPrimaryKeyColumn(tableName);
        String sql = "UPDATE \"" + tableName + "\" SET "
                + "\"opType\" = " + BACKUP_OP_SYNCED + " "
                + "WHERE \"" + primaryKey + "\" = ?";
        try {
            SQLiteDatabase database = getSQLiteDatabase();
            // The key is bound as text. SQLite applies the column's numeric affinity in the
            // comparison, so "42" still matches an integer key of 42.
            database.execSQL(sql, new Object[]{rowKey});
        } catch (Exception e) {
            Log.e(TAG, "markBackupRowSynced failed: table=" + tableName + ", rowKey=" + rowKey, e);
        }
    }

    /**
     * Full upload path: everything pending in every backup table becomes synced in one pass.
     */
    public void handleFullBackupUploadSuccess() {
        markAllBackupRowsSynced();
    }

    /**
     * Incremental upload path: only the named row becomes synced, and every other pending row
     * keeps its state.
     */
    public void handleIncrementalBackupUploadSuccess(String tableName, String rowKey) {
        markBackupRowSynced(tableName, rowKey);
    }

    /**
     * Runs each rule in list order against tables present in sqlite_master. Missing tables are
     * skipped, and a failing DELETE is logged without stopping the remaining rules. Calling it
     * before rows are marked synced removes nothing, because every rule requires opType = 2.
     */
    public void cleanupSyncedDeletedRows() {
        SQLiteDatabase database = getSQLiteDatabase();
        for (BackupCleanupRule rule : BACKUP_CLEANUP_RULES) {
            if (!tableExists(database, rule.table)) {
                continue;
            }

            try {
                // The table name and clause are joined into the SQL text, so both come only from
                // the fixed BACKUP_CLEANUP_RULES list.
                database.execSQL("DELETE FROM \"" + rule.table + "\" WHERE " + rule.whereClause);
            } catch (Exception e) {
                Log.e(TAG, "cleanupSyncedDeletedRows failed: table=" + rule.table, e);
            }
        }
    }

    /**
     * Exact, case-sensitive match against backUpTables: "MOOD" is rejected while "mood" is
     * accepted. This check limits the string-built UPDATE statements to the listed table names.
     */
    private static boolean containsBackupTable(String tableName) {
        if (tableName == null) {
            return false;
        }

        for (String candidate : backUpTables) {
            if (candidate.equals(tableName)) {
                return true;
            }
        }
        return false;
    }

    private static void addColumnIfMissing(Database database, String tableName, String columnName, String columnSql) {
        if (!columnExists(database, tableName, columnName)) {
            database.execSQL("ALTER TABLE \"" + tableName + "\" ADD COLUMN \"" + columnName + "\" " + columnSql);
            Log.w(TAG, "addColumnIfMissing: added missing column " + tableName + "." + columnName);
        }
    }

    private static void addColumnIfTableExists(Database database, String tableName, String columnName, String columnSql) {
        if (!tableExists(database, tableName)) {
            return;
        }
        addColumnIfMissing(database, tableName, columnName, columnSql);
    }

    private static boolean columnExists(Database database, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            if (cursor == null) {
                return false;
            }

            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (nameIndex >= 0 && columnName.equals(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * greenDAO's createTable with true issues CREATE TABLE IF NOT EXISTS, so this creates
     * BREATHING_RECORD only when it is absent and leaves existing rows and columns untouched.
     */
    static void repairBreathingRecordSchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            BreathingRecordDao.createTable(database, true);
        } catch (Exception e) {
            Log.e(TAG, "repairBreathingRecordSchemaIfNeeded failed", e);
        }
    }

    /**
     * Creates the four comment and timeline tables if they are absent, then adds
     * Memo.timelineunit. All steps share one try, so a failure partway skips the rest and is only
     * logged.
     */
    static void repairCommentSchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            MoodDiaryCommentDao.createTable(database, true);
            NoteCommentDao.createTable(database, true);
            MemoTimelineNodeDao.createTable(database, true);
            MemoTimelineItemDao.createTable(database, true);
            ensureMemoTimelineUnitColumn(database);
        } catch (Exception e) {
            Log.e(TAG, "repairCommentSchemaIfNeeded failed", e);
        }
    }

    /**
     * Adds DEC_DAY.CALENDAR_TYPE when the table exists and the column does not; errors are logged,
     * not thrown.
     */
    static void repairDecDaySchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            ensureDecDayCalendarTypeColumn(database);
        } catch (Exception e) {
            Log.e(TAG, "repairDecDaySchemaIfNeeded failed", e);
        }
    }

    /**
     * Order matters here. The diary table is recreated first when only its temp copy survives, so
     * the column fill-in and restore below have a target. If neither diary nor diary_TEMP exists,
     * nothing is created or ensured. Otherwise the columns are filled in from the diary defaults,
     * the backup columns are added, and an empty diary is refilled from the temp copy.
     */
    static void repairDiarySchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            if (!tableExists(database, "diary")) {
                if (!tableExists(database, "diary_TEMP")) {
                    return;
                }
                // Recreated empty so the rows left in diary_TEMP have a destination.
                MoodaDiaryDao.createTable(database, true);
                Log.w(TAG, "repairDiarySchemaIfNeeded: recreated missing diary table before temp restore");
            }
            DBMigrationHelper.ensureTableColumnsWithDefaults(
                    database,
                    tableDefaultValues.get("diary"),
                    MoodaDiaryDao.class
            );
            ensureBackupSyncColumns(database, "diary");
            repairDiaryTempTableIfNeeded(database);
        } catch (Exception e) {
            Log.e(TAG, "repairDiarySchemaIfNeeded failed", e);
        }
    }

    /**
     * Restores only when diary is empty and diary_TEMP has rows. For example, counts of 0 and 15
     * restore the 15 rows, while 3 and 15 leave both tables as they are, so existing diary rows
     * are never mixed with the copy.
     */
    private static void repairDiaryTempTableIfNeeded(Database database) {
        String tempTableName = "diary_TEMP";
        if (!tableExists(database, tempTableName)) {
            return;
        }

        int targetCount = countRows(database, "diary");
        int tempCount = countRows(database, tempTableName);
        // countRows reports 0 on failure, so a diary count that cannot be read is treated as an
        // empty table.
        if (targetCount != 0 || tempCount == 0) {
            return;
        }

        DBMigrationHelper.restoreDataWithDefaults(
                database,
                tableDefaultValues.get("diary"),
                MoodaDiaryDao.class
        );
        Log.w(TAG, "repairDiaryTempTableIfNeeded: restored " + tempCount + " rows from " + tempTableName);
    }

    /**
     * Creates SNIFFER_SHORTCUT if it is absent, then adds the ordering, color and group columns
     * that an older table may lack.
     */
    static void repairSnifferShortcutSchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            SnifferShortcutDao.createTable(database, true);
            ensureSnifferShortcutColumns(database);
        } catch (Exception e) {
            Log.e(TAG, "repairSnifferShortcutSchemaIfNeeded failed", e);
        }
    }

    /**
     * Creates the four period tables if absent and gives each one opType and rowVersion. These are
     * the same steps as version25to26, but usable outside an upgrade, and errors are logged.
     */
    static void repairPeriodSchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            PeriodConfigDao.createTable(database, true);
            PeriodRecordDao.createTable(database, true);
            PeriodDayRecordDao.createTable(database, true);
            PeriodAnalysisStateDao.createTable(database, true);
            ensureBackupSyncColumns(database, "PERIOD_CONFIG");
            ensureBackupSyncColumns(database, "PERIOD_RECORD");
            ensureBackupSyncColumns(database, "PERIOD_DAY_RECORD");
            ensureBackupSyncColumns(database, "PERIOD_ANALYSIS_STATE");
        } catch (Exception e) {
            Log.e(TAG, "repairPeriodSchemaIfNeeded failed", e);
        }
    }

    /**
     * Covers the same 37 tables as backUpTables, adding opType and rowVersion wherever a table
     * exists and lacks them, then the soft-delete columns. A table added to backUpTables needs a
     * line here too. One try covers all tables, so an error stops the ones after it and is logged.
     */
    static void repairBackupSyncSchemaIfNeeded(Database database) {
        if (database == null) {
            return;
        }

        try {
            ensureBackupSyncColumns(database, "BREATHING_RECORD");
            ensureBackupSyncColumns(database, "DAY_CARD");
            ensureBackupSyncColumns(database, "DEC_DAY");
            ensureBackupSyncColumns(database, "Memo");
            ensureBackupSyncColumns(database, "MEMO_ITEM");
            ensureBackupSyncColumns(database, "MEMO_TIMELINE_NODE");
            ensureBackupSyncColumns(database, "MEMO_TIMELINE_ITEM");
            ensureBackupSyncColumns(database, "memotodo2");
            ensureBackupSyncColumns(database, "memotodogroup");
            ensureBackupSyncColumns(database, "memotodorecord2");
            ensureBackupSyncColumns(database, "HABIT");
            ensureBackupSyncColumns(database, "HABIT_GROUP");
            ensureBackupSyncColumns(database, "HABIT_RECORD");
            ensureBackupSyncColumns(database, "MORNING_CONFIG");
            ensureBackupSyncColumns(database, "MORNING_CHECKIN");
            ensureBackupSyncColumns(database, "GROWTH_EVENT");
            ensureBackupSyncColumns(database, "GROWTH_PROFILE");
            ensureBackupSyncColumns(database, "MEDAL_DEF");
            ensureBackupSyncColumns(database, "USER_MEDAL");
            ensureBackupSyncColumns(database, "REWARD_RULE");
            ensureBackupSyncColumns(database, "REWARD_RECORD");
            ensureBackupSyncColumns(database, "PERIOD_CONFIG");
            ensureBackupSyncColumns(database, "PERIOD_RECORD");
            ensureBackupSyncColumns(database, "PERIOD_DAY_RECORD");
            ensureBackupSyncColumns(database, "PERIOD_ANALYSIS_STATE");
            ensureBackupSyncColumns(database, "NOTE2");
            ensureBackupSyncColumns(database, "NOTE_COMMENT");
            ensureBackupSyncColumns(database, "NOTE_GROUP");
            ensureBackupSyncColumns(database, "NOTE_ITEM");
            ensureBackupSyncColumns(database, "REMINDER");
            ensureBackupSyncColumns(database, "SCHULTE_GRID_RECORD");
            ensureBackupSyncColumns(database, "SNIFFER_SHORTCUT");
            ensureBackupSyncColumns(database, "mood");
            ensureBackupSyncColumns(database, "mood_group");
            ensureBackupSyncColumns(database, "mood_sticker");
            ensureBackupSyncColumns(database, "diary");
            ensureBackupSyncColumns(database, "MOOD_DIARY_COMMENT");
            ensureSoftDeleteColumns(database);
        } catch (Exception e) {
            Log.e(TAG, "repairBackupSyncSchemaIfNeeded failed", e);
        }
    }

    /**
     * New columns get opType 0 (BACKUP_OP_INSERT) and rowVersion 0. Every row already in a table
     * that just gained them therefore counts as a pending insert until the next upload marks it
     * synced.
     */
    private static void ensureBackupSyncColumns(Database database, String tableName) {
        if (!tableExists(database, tableName)) {
            return;
        }
        addColumnIfMissing(database, tableName, "opType", "INTEGER NOT NULL DEFAULT " + BACKUP_OP_INSERT);
        addColumnIfMissing(database, tableName, "rowVersion", "INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * Existing Memo rows read 'day' for timelineunit once the column is added; the column allows
     * NULL.
     */
    private static void ensureMemoTimelineUnitColumn(Database database) {
        if (!tableExists(database, "Memo")) {
            return;
        }
        addColumnIfMissing(database, "Memo", "timelineunit", "TEXT DEFAULT 'day'");
    }

    /**
     * COLOR is added as nullable TEXT with no default; the other four columns are NOT NULL with
     * default 0.
     */
    private static void ensureSnifferShortcutColumns(Database database) {
        if (!tableExists(database, "SNIFFER_SHORTCUT")) {
            return;
        }
        addColumnIfMissing(database, "SNIFFER_SHORTCUT", "ORDER_NUM", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfMissing(database, "SNIFFER_SHORTCUT", "RECENT_ORDER_NUM", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfMissing(database, "SNIFFER_SHORTCUT", "BOOKMARK_ORDER_NUM", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfMissing(database, "SNIFFER_SHORTCUT", "COLOR", "TEXT");
        addColumnIfMissing(database, "SNIFFER_SHORTCUT", "GROUP_ID", "INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * CALENDAR_TYPE is added as a nullable column with DEFAULT 0, so existing rows read 0. Tables
     * that already have the column are left alone.
     */
    private static void ensureDecDayCalendarTypeColumn(Database database) {
        if (!tableExists(database, "DEC_DAY")) {
            return;
        }
        if (!columnExists(database, "DEC_DAY", "CALENDAR_TYPE")) {
            database.execSQL("ALTER TABLE \"DEC_DAY\" ADD COLUMN \"CALENDAR_TYPE\" INTEGER DEFAULT 0");
            Log.w(TAG, "ensureDecDayCalendarTypeColumn: added missing column DEC_DAY.CALENDAR_TYPE");
        }
    }

    /**
     * Each soft-delete column is NOT NULL with default 0, so existing rows count as not deleted.
     * The spelling must match the IS_DELETED or is_deleted used by that table's cleanup rule.
     */
    private static void ensureSoftDeleteColumns(Database database) {
        addColumnIfTableExists(database, "MEMO_ITEM", "IS_DELETED", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfTableExists(database, "NOTE_ITEM", "IS_DELETED", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfTableExists(database, "memotodorecord2", "is_deleted", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfTableExists(database, "HABIT_RECORD", "is_deleted", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfTableExists(database, "BREATHING_RECORD", "is_deleted", "INTEGER NOT NULL DEFAULT 0");
        addColumnIfTableExists(database, "DEC_DAY", "IS_DELETED", "INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * Looks the name up in sqlite_master with a bound parameter and a case-sensitive match; any
     * returned row means the table exists. This overload takes the greenDAO Database used by
     * upgrades and repairs.
     */
    private static boolean tableExists(Database database, String tableName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT 1 FROM sqlite_master WHERE type='table' AND name=? LIMIT 1",
                    new String[]{tableName}
            );
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The same query for the Android SQLiteDatabase used by cleanupSyncedDeletedRows at run time.
     */
    private static boolean tableExists(SQLiteDatabase database, String tableName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT 1 FROM sqlite_master WHERE type='table' AND name=? LIMIT 1",
                    new String[]{tableName}
            );
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns 0 both for an empty table and when the query fails, for example on a missing table,
     * so callers cannot tell the two apart.
     */
    private static int countRows(Database database, String tableName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM \"" + tableName + "\"", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "countRows failed: table=" + tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The mood, mood_group, mood_sticker and diary tables are addressed through an "id" column;
     * every other backup table uses "_id". A new backup table keyed differently needs its name
     * added here.
     */
    private static String resolveBackupPrimaryKeyColumn(String tableName) {
        if ("mood".equals(tableName)
                || "mood_group".equals(tableName)
                || "mood_sticker".equals(tableName)
                || "diary".equals(tableName)) {
            return "id";
        }
        return "_id";
    }

    /**
     * Builds one UPDATE on the row whose key column equals rowKey. With BACKUP_OP_INIT, it sets
     * opType 9 and rowVersion 0 outright. For an insert, a row already at 9 stays at 9 with
     * version 0. Otherwise opType takes the new state and rowVersion is kept if above 0, else set
     * to 1: a fresh row at 0 ends at 1, and one at 3 stays 3. Any other call sets opType and
     * raises the version: 2 becomes 3, and NULL or 0 becomes 1.
     */
    private void updateBackupSyncState(String tableName, String rowKey, int nextSyncState, boolean inserted) {
        if (tableName == null || rowKey == null || rowKey.trim().isEmpty() || !containsBackupTable(tableName)) {
            return;
        }

        String primaryKey = resolveBackupPrimaryKeyColumn(tableName);
        String sql;
        if (nextSyncState == BACKUP_OP_INIT) {
            sql = "UPDATE \"" + tableName + "\" SET "
                    + "\"opType\" = " + nextSyncState + ", "
                    + "\"rowVersion\" = 0 "
                    + "WHERE \"" + primaryKey + "\" = ?";
        } else if (inserted) {
            // 处于初始化状态的行保持初始化状态
            sql = "UPDATE \"" + tableName + "\" SET "
                    + "\"opType\" = CASE WHEN COALESCE(\"opType\", 0) = " + BACKUP_OP_INIT + " THEN " + BACKUP_OP_INIT + " ELSE ? END, "
                    + "\"rowVersion\" = CASE WHEN COALESCE(\"opType\", 0) = " + BACKUP_OP_INIT + " THEN 0 WHEN COALESCE(\"rowVersion\", 0) > 0 THEN \"rowVersion\" ELSE 1 END "
                    + "WHERE \"" + primaryKey + "\" = ?";
        } else {
            sql = "UPDATE \"" + tableName + "\" SET "
                    + "\"opType\" = ?, "
                    + "\"rowVersion\" = CASE WHEN COALESCE(\"rowVersion\", 0) > 0 THEN \"rowVersion\" + 1 ELSE 1 END "
                    + "WHERE \"" + primaryKey + "\" = ?";
        }
        try {
            SQLiteDatabase database = getSQLiteDatabase();
            // The init statement has one placeholder, the key; the other two have the new state
            // first and the key second, so the bind order must follow the SQL.
            if (nextSyncState == BACKUP_OP_INIT) {
                database.execSQL(sql, new Object[]{rowKey});
            } else {
                database.execSQL(sql, new Object[]{nextSyncState, rowKey});
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so a caller is never told that marking a row
            // failed.
            Log.e(TAG, "updateBackupSyncState failed: table=" + tableName + ", rowKey=" + rowKey + ", opType=" + nextSyncState, e);
        }
    }

    /**
     * Each versionXtoY step brings the schema from version X to Y. createTable with true skips a
     * table that already exists.
     */
    private void version12to13(Database db) {
        MoodaDiaryDao.createTable(db, true);
    }

    private void version13to14(Database db) {
        MoodDao.createTable(db, true);
    }

    /**
     * The mood table is dropped and recreated with no copy, so its rows are not carried over.
     * Diary is copied to a temp table, dropped, recreated and refilled through
     * restoreDataWithDefaults using the diary default map.
     */
    private void version14to15(Database db) {
        MoodDao.dropTable(db, true);
        MoodDao.createTable(db, true);
        MoodGroupDao.createTable(db, true);
        MoodStickerDao.createTable(db, true);
        DBMigrationHelper.generateTempTables(db, MoodaDiaryDao.class);
        MoodaDiaryDao.dropTable(db, true);
        MoodaDiaryDao.createTable(db, true);
        DBMigrationHelper.restoreDataWithDefaults(db, tableDefaultValues.get("diary"), MoodaDiaryDao.class);
    }

    /**
     * Same rebuild pattern: copy to a temp table, drop, recreate from the current DAO, then
     * restore. The restore must follow the recreate or the copied rows would have no table to
     * return to.
     */
    private void version15to16(Database db) {
        DBMigrationHelper.generateTempTables(db, MoodaDiaryDao.class);
        MoodaDiaryDao.dropTable(db, true);
        MoodaDiaryDao.createTable(db, true);
        DBMigrationHelper.restoreDataWithDefaults(db, tableDefaultValues.get("diary"), MoodaDiaryDao.class);
    }

    /**
     * Rebuilds two tables in turn with the same pattern. Each is restored with its own default
     * map: isSticker 1 for mood and IS_LIKE 0 for DAY_CARD.
     */
    private void version16to17(Database db) {
        //增加isSticker字段
        DBMigrationHelper.generateTempTables(db, MoodDao.class);
        MoodDao.dropTable(db, true);
        MoodDao.createTable(db, true);
        DBMigrationHelper.restoreDataWithDefaults(db, tableDefaultValues.get("mood"), MoodDao.class);
        //增加like字段
        DBMigrationHelper.generateTempTables(db, DayCardDao.class);
        DayCardDao.dropTable(db, true);
        DayCardDao.createTable(db, true);
        DBMigrationHelper.restoreDataWithDefaults(db, tableDefaultValues.get("DAY_CARD"), DayCardDao.class);
    }

    private void version17to18(Database db) {
        DBMigrationHelper.generateTempTables(db, MoodaDiaryDao.class);
        MoodaDiaryDao.dropTable(db, true);
        MoodaDiaryDao.createTable(db, true);
        DBMigrationHelper.restoreDataWithDefaults(db, tableDefaultValues.get("diary"), MoodaDiaryDao.class);
    }

    /**
     * 倒数日公历/农历标识字段补齐，数据库版本升至 19。
     *
     * @param db 数据库
     */
    private void version18to19(Database db) {
        // Uses the same column check as the repair path, so a DEC_DAY that already has
        // CALENDAR_TYPE is left unchanged.
        ensureDecDayCalendarTypeColumn(db);
    }

    /**
     * 新增流式记录表，数据库版本升至 20。
     *
     * @param db 数据库
     */
    private void version19to20(Database db) {
        BreathingRecordDao.createTable(db, true);
    }

    /**
     * 新增网址嗅探收藏表，数据库版本升至 21。
     *
     * @param db 数据库
     */
    private void version20to21(Database db) {
        SnifferShortcutDao.createTable(db, true);
    }

    /**
     * 新增备忘评论与时间线表，并给备忘录增加时间线单位字段，数据库版本升至 22。
     *
     * @param db 数据库
     */
    private void version21to22(Database db) {
        MoodDiaryCommentDao.createTable(db, true);
        NoteCommentDao.createTable(db, true);
        MemoTimelineNodeDao.createTable(db, true);
        MemoTimelineItemDao.createTable(db, true);
        ensureMemoTimelineUnitColumn(db);
    }

    /**
     * 为同步表补齐备份基础字段，数据库版本升至 23。
     *
     * @param db 数据库
     */
    private void version22to23(Database db) {
        // When upgrading from below 24, the habit, morning and period tables do not exist yet.
        // ensureBackupSyncColumns skips them, and their own later steps add these columns.
        ensureBackupSyncColumns(db, "BREATHING_RECORD");
        ensureBackupSyncColumns(db, "DAY_CARD");
        ensureBackupSyncColumns(db, "DEC_DAY");
        ensureBackupSyncColumns(db, "Memo");
        ensureBackupSyncColumns(db, "MEMO_ITEM");
        ensureBackupSyncColumns(db, "MEMO_TIMELINE_NODE");
        ensureBackupSyncColumns(db, "MEMO_TIMELINE_ITEM");
        ensureBackupSyncColumns(db, "memotodo2");
        ensureBackupSyncColumns(db, "memotodogroup");
        ensureBackupSyncColumns(db, "memotodorecord2");
        ensureBackupSyncColumns(db, "NOTE2");
        ensureBackupSyncColumns(db, "NOTE_COMMENT");
        ensureBackupSyncColumns(db, "NOTE_GROUP");
        ensureBackupSyncColumns(db, "NOTE_ITEM");
        ensureBackupSyncColumns(db, "REMINDER");
        ensureBackupSyncColumns(db, "SCHULTE_GRID_RECORD");
        ensureBackupSyncColumns(db, "SNIFFER_SHORTCUT");
        ensureBackupSyncColumns(db, "mood");
        ensureBackupSyncColumns(db, "mood_group");
        ensureBackupSyncColumns(db, "mood_sticker");
        ensureBackupSyncColumns(db, "diary");
        ensureBackupSyncColumns(db, "MOOD_DIARY_COMMENT");
        // Adds soft-delete columns to the tables present now. When upgrading from below 24,
        // HABIT_RECORD is still missing and gets its column when version23to24 calls this again.
        ensureSoftDeleteColumns(db);
    }

    /**
     * 新增习惯打卡三张表，为习惯相关表补齐基础同步字段，数据库版本升至 24。
     *
     * @param db 数据库
     */
    private void version23to24(Database db) {
        HabitGroupDao.createTable(db, true);
        HabitDao.createTable(db, true);
        HabitRecordDao.createTable(db, true);

        ensureBackupSyncColumns(db, "HABIT_GROUP");
        ensureBackupSyncColumns(db, "HABIT");
        ensureBackupSyncColumns(db, "HABIT_RECORD");
        // Called again so the newly created HABIT_RECORD gets is_deleted if its created schema
        // lacks it; columns already present are skipped.
        ensureSoftDeleteColumns(db);
    }

    /**
     * 新增晨间记录配置、打卡记录、成长事件、成长档案、奖章、奖赏相关表，数据库版本升至 25。
     *
     * @param db 数据库
     */
    private void version24to25(Database db) {
        MorningConfigDao.createTable(db, true);
        MorningCheckInDao.createTable(db, true);
        GrowthEventDao.createTable(db, true);
        GrowthProfileDao.createTable(db, true);
        MedalDefDao.createTable(db, true);
        UserMedalDao.createTable(db, true);
        RewardRuleDao.createTable(db, true);
        RewardRecordDao.createTable(db, true);

        ensureBackupSyncColumns(db, "MORNING_CONFIG");
        ensureBackupSyncColumns(db, "MORNING_CHECKIN");
        ensureBackupSyncColumns(db, "GROWTH_EVENT");
        ensureBackupSyncColumns(db, "GROWTH_PROFILE");
        ensureBackupSyncColumns(db, "MEDAL_DEF");
        ensureBackupSyncColumns(db, "USER_MEDAL");
        ensureBackupSyncColumns(db, "REWARD_RULE");
        ensureBackupSyncColumns(db, "REWARD_RECORD");
    }

    /**
     * 新增经期记录配置、事件、详细记录和分析状态四张表，数据库版本升至 26。
     *
     * @param db 数据库
     */
    private void version25to26(Database db) {
        PeriodConfigDao.createTable(db, true);
        PeriodRecordDao.createTable(db, true);
        PeriodDayRecordDao.createTable(db, true);
        PeriodAnalysisStateDao.createTable(db, true);

        ensureBackupSyncColumns(db, "PERIOD_CONFIG");
        ensureBackupSyncColumns(db, "PERIOD_RECORD");
        ensureBackupSyncColumns(db, "PERIOD_DAY_RECORD");
        ensureBackupSyncColumns(db, "PERIOD_ANALYSIS_STATE");
    }

    /**
     * Steps are chosen by oldVersion alone and run in ascending order, each building on tables
     * from earlier ones. From version 20, for example, the six steps 20to21 through 25to26 run in
     * turn. newVersion only decides whether anything runs, and any oldVersion below 13 starts at
     * version12to13.
     */
    public void upgradeDB(Database db, int oldVersion, int newVersion) {
        //加上if 条件判断,避免重复升级表
        if (newVersion > oldVersion) {
            if (oldVersion < 13) {
                version12to13(db);
            }
            if (oldVersion < 14) {
                version13to14(db);
            }
            if (oldVersion < 15) {
                version14to15(db);
            }
            if (oldVersion < 16) {
                version15to16(db);
            }
            if (oldVersion < 17) {
                version16to17(db);
            }
            if (oldVersion < 18) {
                version17to18(db);
            }
            if (oldVersion < 19) {
                version18to19(db);
            }
            if (oldVersion < 20) {
                version19to20(db);
            }
            if (oldVersion < 21) {
                version20to21(db);
            }
            if (oldVersion < 22) {
                version21to22(db);
            }
            if (oldVersion < 23) {
                version22to23(db);
            }
            if (oldVersion < 24) {
                version23to24(db);
            }
            if (oldVersion < 25) {
                version24to25(db);
            }
            if (oldVersion < 26) {
                version25to26(db);
            }
        }

    }

}
