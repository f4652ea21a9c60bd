/*
 * Provides data access over the greenDAO session and the raw SQLite database held by
 * BaseDBManager, covering diaries, moods, mood groups, stickers and diary comments. Deletes are
 * soft: they set a delete flag and update the row instead of removing it. Writes go through the
 * DAO first and then hand the affected row ids to markPending or markPendingMany, which log the
 * method name and ask BaseDBManager to mark each row's backup state under a table name. Most reads
 * skip flagged rows, while the recycle queries select only flagged rows. The aggregate queries are
 * raw SQL joining diary, mood and mood_group and compare diary ids against the start and end
 * bounds. All methods except getNeedUploadImageNum run on the caller's thread.
 */
package com.jalvazo.mooda.data.db;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalvazo.db.BaseDBManager;
import com.jalvazo.db.entity.Mood;
import com.jalvazo.db.entity.MoodDao;
import com.jalvazo.db.entity.MoodDiaryComment;
import com.jalvazo.db.entity.MoodDiaryCommentDao;
import com.jalvazo.db.entity.MoodGroup;
import com.jalvazo.db.entity.MoodGroupDao;
import com.jalvazo.db.entity.MoodSticker;
import com.jalvazo.db.entity.MoodStickerDao;
import com.jalvazo.db.entity.MoodaDiary;
import com.jalvazo.db.entity.MoodaDiaryDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Callers reach one shared instance through getInstance. The class holds no state besides that
 * instance and reads the session and database from BaseDBManager on every call.
 */
public class DBManager {

    /**
     * Stays null until the first getInstance call creates it, and is then reused.
     */
    private static DBManager mInstance;

    /**
     * Creates the instance lazily on first use and returns the same object afterwards.
     */
    public static DBManager getInstance() {
        if (mInstance == null) {
            mInstance = new DBManager();
        }
        return mInstance;
    }

    /**
     * Soft-deletes every mood not yet flagged and writes them back in one transaction through
     * updateInTx. Each id is then marked for backup under the table name "mood". With no live
     * moods it returns before logging or marking anything.
     */
    public void clearMood() {
        MoodDao moodDao = BaseDBManager.getInstance().getDaoSession().getMoodDao();
        List<Mood> list = moodDao.queryBuilder().where(MoodDao.Properties.IsDelete.eq(false)).list();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (Mood item : list) {
            item.setIsDelete(true);
            ids.add(item.getId());
        }
        moodDao.updateInTx(list);
        markPendingMany("deleteAll-Mood", "mood", ids);
    }

    /**
     * Does the same as clearMood for mood groups: it flags all live groups, writes them in one
     * transaction and marks each id under "mood_group".
     */
    public void clearMoodGroup() {
        MoodGroupDao moodGroupDao = BaseDBManager.getInstance().getDaoSession().getMoodGroupDao();
        List<MoodGroup> list = moodGroupDao.queryBuilder().where(MoodGroupDao.Properties.IsDelete.eq(false)).list();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (MoodGroup item : list) {
            item.setIsDelete(true);
            ids.add(item.getId());
        }
        moodGroupDao.updateInTx(list);
        markPendingMany("deleteAll-MoodGroup", "mood_group", ids);
    }

    /**
     * Counts the diaries whose IsDeleted column equals 0, that is, those not soft-deleted.
     */
    public long count() {
        return BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder().where(MoodaDiaryDao.Properties.IsDeleted.eq(0)).count();
    }

    /**
     * Counts only the moods that are still live and belong to the given group. A group whose moods
     * are all flagged yields 0.
     */
    public long countMoodsByGroupId(long groupId) {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.GroupId.eq(groupId),
                        MoodDao.Properties.IsDelete.eq(false))
                .count();
    }

    /**
     * Soft-deletes by flagging the passed entity and updating its row. The caller's object is
     * changed in place, and the row keeps existing for the recycle and backup logic.
     */
    public void delete(MoodaDiary moodaDiary) {
        moodaDiary.setIsDeleted(true);
        BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().update(moodaDiary);
        markPending("delete-MoodaDiary", "diary", moodaDiary.getId());
    }

    /**
     * Builds a cold Observable that runs the counting on the io scheduler and delivers the result
     * on the Android main thread. Each subscription emits exactly one value and then completes.
     */
    public Observable<Long> getNeedUploadImageNum() {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Long> emitter) throws Exception {
                try {
                    // The pending total is the sum of three counts: live stickers with IsUpload
                    // false and StorageType 2, live diaries whose IsAllResUpload is false, and
                    // live moods with IsUpload false. For example, 3 stickers, 2 diaries and 1
                    // mood give 6.
                    long countImage = BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                            .where(MoodStickerDao.Properties.IsUpload.eq(false),
                                    MoodStickerDao.Properties.IsDelete.eq(false),
                                    MoodStickerDao.Properties.StorageType.eq(2))
                            .count();
                    long countDiary = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                            .where(MoodaDiaryDao.Properties.IsDeleted.eq(false),
                                    MoodaDiaryDao.Properties.IsAllResUpload.eq(false))
                            .count();
                    countImage += countDiary;
                    long countMood = BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                            .where(MoodDao.Properties.IsDelete.eq(false),
                                    MoodDao.Properties.IsUpload.eq(false))
                            .count();
                    countImage += countMood;

                    emitter.onNext(countImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(0L);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * insertOrReplace overwrites a row that has the same key. The backup mark uses the id read
     * from the entity after the write.
     */
    public void insert(MoodaDiary moodaDiary) {
        BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().insertOrReplace(moodaDiary);
        markPending("insert-MoodaDiary", "diary", moodaDiary.getId());
    }

    /**
     * Writes all stickers in one transaction and then marks each one separately under
     * "mood_sticker". A null or empty list does nothing.
     */
    public void insertStickers(List<MoodSticker> moodStickers) {
        if (moodStickers == null || moodStickers.isEmpty()) {
            return;
        }
        BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().insertOrReplaceInTx(moodStickers);
        for (MoodSticker moodSticker : moodStickers) {
            markPending("insertStickers", "mood_sticker", moodSticker.getId());
        }
    }

    /**
     * Returns the live diary with the highest id, or null when none exist. limit(1) keeps unique
     * from seeing more than one row.
     */
    public MoodaDiary max() {
        return BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0))
                .orderDesc(MoodaDiaryDao.Properties.Id)
                .limit(1)
                .unique();
    }

    /**
     * Mirrors max with ascending order, returning the live diary with the lowest id, or null.
     */
    public MoodaDiary min() {
        return BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0))
                .orderAsc(MoodaDiaryDao.Properties.Id)
                .limit(1)
                .unique();
    }

    /**
     * between is inclusive at both ends, so select(5, 9) can return ids 5 through 9. A null result
     * from the query is turned into an empty list.
     */
    public List<MoodaDiary> select(long min, long max) {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.Id.between(min, max))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns up to three mood groups that most often come directly after a diary whose mood
     * belongs to clickedSlotGroupId, each with its count, in descending count order.
     */
    public Map<Long, Integer> selectAdjacentMoodGroups(long clickedSlotGroupId, long startTime, long endTime) {
        Map<Long, Integer> result = new LinkedHashMap<>();
        // For each live diary d1 in range, d2 is the next live diary by id, and the pair is kept
        // only if d2 is also in range. Example: diaries 10 (group G), 12 (group H) and 15 (group
        // H) with G clicked give pairs 10→12 and 12→15; only 10→12 starts in G, so the result is
        // {H: 1}. If 15 were above endTime, the pair 12→15 would be dropped.
        String sql = "SELECT mg2.id, COUNT(*) " +
                "FROM ( " +
                "  SELECT d1.moodid AS m1, d2.moodid AS m2 " +
                "  FROM diary d1 " +
                "  INNER JOIN diary d2 ON d2.id = ( " +
                "    SELECT MIN(d3.id) FROM diary d3 WHERE d3.id > d1.id AND d3.isDeleted = 0 " +
                "  ) " +
                "  WHERE d1.id BETWEEN ? AND ? AND d1.isDeleted = 0 " +
                "AND d2.id BETWEEN ? AND ? " +
                ") t " +
                "INNER JOIN mood m1 ON m1.id = t.m1 " +
                "INNER JOIN mood m2 ON m2.id = t.m2 " +
                "INNER JOIN mood_group mg2 ON mg2.id = m2.groupId " +
                "WHERE m1.groupId = ? AND m1.isDelete = 0 AND mg2.isDelete = 0 " +
                "GROUP BY mg2.id " +
                "ORDER BY COUNT(*) DESC " +
                "LIMIT 3";
        // The five placeholders are bound in order: the d1 range, the d2 range, then the group id.
        // Changing the SQL means keeping this order aligned.
        String[] args = {
                String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(clickedSlotGroupId)
        };
        // The LinkedHashMap keeps the ORDER BY COUNT(*) DESC order of the rows. Tied counts come
        // in whatever order SQLite returns them.
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            result.put(cursor.getLong(0), cursor.getInt(1));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns every live diary with no ordering clause, or an empty list instead of null.
     */
    public List<MoodaDiary> selectAll() {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The title is passed unchanged as a LIKE pattern, so the caller must add wildcards. For
     * example, "%calm%" matches any title containing calm, while "calm" matches only an exact
     * title, with case ignored for ASCII letters under SQLite's default LIKE.
     */
    public List<MoodaDiary> selectAllByMoodTitleLike(String moodTitle) {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.MoodTitle.like(moodTitle))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Lists the soft-deleted stickers of one type in OrderNum order, acting as the recycle-bin
     * counterpart of selectAllMoodSticker(int).
     */
    public List<MoodSticker> selectAllDeleteMoodSticker(int type) {
        return BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                .where(MoodStickerDao.Properties.IsDelete.eq(true),
                        MoodStickerDao.Properties.Type.eq(type))
                .orderAsc(MoodStickerDao.Properties.OrderNum)
                .list();
    }

    /**
     * Returns all live mood groups without ordering.
     */
    public List<MoodGroup> selectAllMoodGroup() {
        return BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().queryBuilder()
                .where(MoodGroupDao.Properties.IsDelete.eq(false))
                .list();
    }

    /**
     * Returns live stickers of the given type in ascending OrderNum. This is the order that
     * updateMoodStickerOrder rewrites.
     */
    public List<MoodSticker> selectAllMoodSticker(int type) {
        return BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                .where(MoodStickerDao.Properties.IsDelete.eq(false),
                        MoodStickerDao.Properties.Type.eq(type))
                .orderAsc(MoodStickerDao.Properties.OrderNum)
                .list();
    }

    public List<Mood> selectAllMoods() {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.IsDelete.eq(false))
                .list();
    }

    /**
     * Returns live moods whose IsSticker flag is false. selectAllMoodsAsSticker returns the
     * complementary set.
     */
    public List<Mood> selectAllMoodsAsNotSticker() {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.IsDelete.eq(false),
                        MoodDao.Properties.IsSticker.eq(false))
                .list();
    }

    public List<Mood> selectAllMoodsAsSticker() {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.IsDelete.eq(false),
                        MoodDao.Properties.IsSticker.eq(true))
                .list();
    }

    /**
     * Returns the soft-deleted moods, the rows that clearMood and delete(Mood) flag.
     */
    public List<Mood> selectAllRecycleMood() {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.IsDelete.eq(true))
                .list();
    }

    /**
     * Returns the soft-deleted mood groups, the rows that clearMoodGroup and delete(MoodGroup)
     * flag.
     */
    public List<MoodGroup> selectAllRecycleMoodGroup() {
        return BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().queryBuilder()
                .where(MoodGroupDao.Properties.IsDelete.eq(true))
                .list();
    }

    /**
     * Splits the live diaries by their AlreadyUploadToServer flag. Passing true gives the uploaded
     * ones and false the rest.
     */
    public List<MoodaDiary> selectAlreadyUpload(boolean already) {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.AlreadyUploadToServer.eq(already))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Loads the live diaries whose mood is live and in groupId, with diary id within [startTime,
     * endTime], newest id first. The objects are built by hand from the cursor instead of through
     * the DAO.
     */
    public List<MoodaDiary> selectByMoodGroupId(long groupId, long startTime, long endTime) {
        List<MoodaDiary> list = new ArrayList<>();
        String sql = "SELECT d.* FROM diary d " +
                "INNER JOIN mood m ON m.id = d.moodid " +
                "WHERE m.groupId = ? AND d.id BETWEEN ? AND ? " +
                "AND d.isDeleted = 0 AND m.isDelete = 0 " +
                "ORDER BY d.id DESC";
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sql, new String[] {
                String.valueOf(groupId), String.valueOf(startTime), String.valueOf(endTime)
        });
        while (cursor.moveToNext()) {
            MoodaDiary diary = new MoodaDiary();
            // Columns are looked up by name, so these strings must match the diary table's column
            // names. Integer flag columns become true only when they hold exactly 1.
            diary.setId(cursor.getLong(cursor.getColumnIndex("id")));
            diary.setMoodid(cursor.getLong(cursor.getColumnIndex("moodid")));
            diary.setContent(cursor.getString(cursor.getColumnIndex("content")));
            diary.setMoodTitle(cursor.getString(cursor.getColumnIndex("moodTitle")));
            diary.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            diary.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
            diary.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
            diary.setEmptyMood(cursor.getInt(cursor.getColumnIndex("emptyMood")) == 1);
            diary.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")) == 1);
            diary.setIsHide(cursor.getInt(cursor.getColumnIndex("isHide")) == 1);
            diary.setTickers(cursor.getString(cursor.getColumnIndex("tickers")));
            diary.setIsHoliday(cursor.getInt(cursor.getColumnIndex("isHoliday")) == 1);
            diary.setAlreadyUploadToServer(cursor.getInt(cursor.getColumnIndex("alreadyUploadToServer")) == 1);
            diary.setAlreadyInitHoliday(cursor.getInt(cursor.getColumnIndex("alreadyInitHoliday")) == 1);
            list.add(diary);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the live diaries that point at the given mood id, or an empty list.
     */
    public List<MoodaDiary> selectFromMoodId(long moodId) {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.Moodid.eq(moodId))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns null both when no mood has this id and when the mood is soft-deleted.
     */
    public Mood selectMood(long id) {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.Id.eq(id),
                        MoodDao.Properties.IsDelete.eq(false))
                .unique();
    }

    /**
     * Also returns null when the mood exists but is not flagged as a sticker.
     */
    public Mood selectMoodAsSticker(long id) {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.Id.eq(id),
                        MoodDao.Properties.IsDelete.eq(false),
                        MoodDao.Properties.IsSticker.eq(true))
                .unique();
    }

    /**
     * The whereOr clause is ANDed with the diary condition, so a comment counts as live when
     * IsDeleted is false or null. Results are ordered by creation date.
     */
    public List<MoodDiaryComment> selectMoodDiaryComments(long diaryId) {
        QueryBuilder<MoodDiaryComment> builder = BaseDBManager.getInstance().getDaoSession().getMoodDiaryCommentDao()
                .queryBuilder()
                .where(MoodDiaryCommentDao.Properties.DiaryId.eq(diaryId));
        builder.whereOr(
                MoodDiaryCommentDao.Properties.IsDeleted.eq(false),
                MoodDiaryCommentDao.Properties.IsDeleted.isNull()
        );
        List<MoodDiaryComment> list = builder
                .orderAsc(MoodDiaryCommentDao.Properties.CreateDate)
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Fetches live comments for many diaries by splitting the ids into groups of 900. This keeps
     * each IN list below SQLite's default limit of 999 bound parameters. With 2000 ids, the
     * queries cover 0–899, 900–1799 and 1800–1999.
     */
    public List<MoodDiaryComment> selectMoodDiaryCommentsByDiaryIds(List<Long> diaryIds) {
        if (diaryIds == null || diaryIds.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MoodDiaryComment> result = new ArrayList<>();
        int chunkSize = 900;
        for (int start = 0; start < diaryIds.size(); start += chunkSize) {
            int end = Math.min(start + chunkSize, diaryIds.size());
            List<Long> subList = diaryIds.subList(start, end);
            QueryBuilder<MoodDiaryComment> builder = BaseDBManager.getInstance().getDaoSession().getMoodDiaryCommentDao()
                    .queryBuilder()
                    .where(MoodDiaryCommentDao.Properties.DiaryId.in(subList));
            builder.whereOr(
                    MoodDiaryCommentDao.Properties.IsDeleted.eq(false),
                    MoodDiaryCommentDao.Properties.IsDeleted.isNull()
            );
            // Ordering by CreateDate applies within each group; the combined list follows group
            // order first.
            List<MoodDiaryComment> list = builder
                    .orderAsc(MoodDiaryCommentDao.Properties.CreateDate)
                    .list();
            if (list != null) {
                result.addAll(list);
            }
        }
        return result;
    }

    /**
     * Returns null when the group is missing or soft-deleted.
     */
    public MoodGroup selectMoodGroup(long id) {
        return BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().queryBuilder()
                .where(MoodGroupDao.Properties.Id.eq(id),
                        MoodGroupDao.Properties.IsDelete.eq(false))
                .unique();
    }

    /**
     * Counts, for each live group, the distinct live diaries in the id range whose live mood
     * belongs to it. DISTINCT makes a diary count once per group. Groups with no matching diary
     * are absent from the map rather than mapped to 0.
     */
    public HashMap<Long, Integer> selectMoodGroupCountsByDateRange(long startTime, long endTime) {
        HashMap<Long, Integer> result = new HashMap<>();
        String sql = "SELECT mg.id, COUNT(DISTINCT d.id) " +
                "FROM mood_group mg " +
                "INNER JOIN mood m ON m.groupId = mg.id " +
                "INNER JOIN diary d ON d.moodid = m.id " +
                "WHERE d.id BETWEEN ? AND ? " +
                "AND d.isDeleted = 0 AND m.isDelete = 0 AND mg.isDelete = 0 " +
                "GROUP BY mg.id";
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sql, new String[]{
                String.valueOf(startTime), String.valueOf(endTime)
        });
        while (cursor.moveToNext()) {
            result.put(cursor.getLong(0), cursor.getInt(1));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns each live group that has at least one live diary in range through a live mood, once
     * per group thanks to DISTINCT.
     */
    public List<MoodGroup> selectMoodGroupsByDateRange(long startTime, long endTime) {
        ArrayList<MoodGroup> result = new ArrayList<>();
        String sql = "SELECT DISTINCT mg.id, mg.color, mg.name, mg.joyScaleX, mg.feelScaleY, mg.isCustom, mg.orderNum, mg.isDelete " +
                "FROM mood_group mg " +
                "INNER JOIN mood m ON m.groupId = mg.id " +
                "INNER JOIN diary d ON d.moodid = m.id " +
                "WHERE d.id BETWEEN ? AND ? " +
                "AND d.isDeleted = 0 AND m.isDelete = 0 AND mg.isDelete = 0";
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sql, new String[]{
                String.valueOf(startTime), String.valueOf(endTime)
        });
        while (cursor.moveToNext()) {
            // The column positions in the SELECT must stay aligned with the MoodGroup constructor
            // arguments passed here. Because of the WHERE clause, the last argument is always
            // false for these rows.
            result.add(new MoodGroup(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getFloat(3),
                    cursor.getFloat(4),
                    cursor.getInt(5) != 0,
                    cursor.getInt(6),
                    cursor.getInt(7) != 0
            ));
        }
        cursor.close();
        return result;
    }

    /**
     * Picks groups by the signs of JoyScaleX and FeelScaleY: position 0 is both positive, 1 is joy
     * negative and feel positive, and 2 is both negative. Any other value, such as 3 or -1, means
     * joy positive and feel negative. A group with 0 on either axis matches no position.
     */
    public List<MoodGroup> selectMoodGroupsByPosition(int position) {
        QueryBuilder<MoodGroup> builder = BaseDBManager.getInstance().getDaoSession().getMoodGroupDao()
                .queryBuilder();
        if (position == 0) {
            return builder.where(MoodGroupDao.Properties.IsDelete.eq(false),
                    MoodGroupDao.Properties.JoyScaleX.gt(0),
                    MoodGroupDao.Properties.FeelScaleY.gt(0)).list();
        }
        if (position == 1) {
            return builder.where(MoodGroupDao.Properties.IsDelete.eq(false),
                    MoodGroupDao.Properties.JoyScaleX.lt(0),
                    MoodGroupDao.Properties.FeelScaleY.gt(0)).list();
        }
        if (position == 2) {
            return builder.where(MoodGroupDao.Properties.IsDelete.eq(false),
                    MoodGroupDao.Properties.JoyScaleX.lt(0),
                    MoodGroupDao.Properties.FeelScaleY.lt(0)).list();
        }
        return builder.where(MoodGroupDao.Properties.IsDelete.eq(false),
                MoodGroupDao.Properties.JoyScaleX.gt(0),
                MoodGroupDao.Properties.FeelScaleY.lt(0)).list();
    }

    /**
     * Returns the ids of live moods in live groups from the quadrant chosen by position, with the
     * same mapping as selectMoodGroupsByPosition, largest id first. The SQL is assembled only from
     * fixed strings, so no arguments are bound.
     */
    public List<Long> selectMoodIdsByPosition(int position) {
        ArrayList<Long> ids = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT mood.id FROM mood JOIN mood_group ON mood.groupId = mood_group.id ");
        if (position == 0) {
            sqlBuilder.append("WHERE mood_group.joyScaleX > 0 AND mood_group.feelScaleY > 0");
        } else if (position == 1) {
            sqlBuilder.append("WHERE mood_group.joyScaleX < 0 AND mood_group.feelScaleY > 0");
        } else if (position == 2) {
            sqlBuilder.append("WHERE mood_group.joyScaleX < 0 AND mood_group.feelScaleY < 0");
        } else {
            sqlBuilder.append("WHERE mood_group.joyScaleX > 0 AND mood_group.feelScaleY < 0");
        }
        sqlBuilder.append(" AND mood.isDelete = 0 AND mood_group.isDelete = 0");
        sqlBuilder.append(" Order by mood.id DESC");
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sqlBuilder.toString(), null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    public MoodSticker selectMoodStickerBy(long id) {
        return BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                .where(MoodStickerDao.Properties.IsDelete.eq(false),
                        MoodStickerDao.Properties.Id.eq(id))
                .orderAsc(MoodStickerDao.Properties.OrderNum)
                .unique();
    }

    public List<Mood> selectMoodsByGroupId(long groupId) {
        return BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                .where(MoodDao.Properties.GroupId.eq(groupId),
                        MoodDao.Properties.IsDelete.eq(false))
                .orderAsc(MoodDao.Properties.OrderNum)
                .list();
    }

    /**
     * Joins each mood to its group through GroupId and applies the quadrant condition on the
     * group. The later where adds the mood's own live check, and both are ANDed.
     */
    public List<Mood> selectMoodsByPosition(int position) {
        QueryBuilder<Mood> builder = BaseDBManager.getInstance().getDaoSession().getMoodDao()
                .queryBuilder();
        if (position == 0) {
            builder.join(MoodDao.Properties.GroupId, MoodGroup.class, MoodGroupDao.Properties.Id)
                    .where(MoodGroupDao.Properties.IsDelete.eq(false),
                            MoodGroupDao.Properties.JoyScaleX.gt(0),
                            MoodGroupDao.Properties.FeelScaleY.gt(0));
        } else if (position == 1) {
            builder.join(MoodDao.Properties.GroupId, MoodGroup.class, MoodGroupDao.Properties.Id)
                    .where(MoodGroupDao.Properties.IsDelete.eq(false),
                            MoodGroupDao.Properties.JoyScaleX.lt(0),
                            MoodGroupDao.Properties.FeelScaleY.gt(0));
        } else if (position == 2) {
            builder.join(MoodDao.Properties.GroupId, MoodGroup.class, MoodGroupDao.Properties.Id)
                    .where(MoodGroupDao.Properties.IsDelete.eq(false),
                            MoodGroupDao.Properties.JoyScaleX.lt(0),
                            MoodGroupDao.Properties.FeelScaleY.lt(0));
        } else {
            builder.join(MoodDao.Properties.GroupId, MoodGroup.class, MoodGroupDao.Properties.Id)
                    .where(MoodGroupDao.Properties.IsDelete.eq(false),
                            MoodGroupDao.Properties.JoyScaleX.gt(0),
                            MoodGroupDao.Properties.FeelScaleY.lt(0));
        }
        builder.where(MoodDao.Properties.IsDelete.eq(false));
        return builder.build().list();
    }

    /**
     * Counts the live diaries whose AlreadyUploadToServer column is 0.
     */
    public long selectNotUploadCount() {
        return BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.AlreadyUploadToServer.eq(0))
                .count();
    }

    /**
     * Uses the same next-diary pairing as selectAdjacentMoodGroups but keeps up to four
     * destination groups for fromGroupId. The map preserves descending count order.
     */
    public LinkedHashMap<Long, Integer> selectTransitionCounts(long fromGroupId, long startTime, long endTime) {
        LinkedHashMap<Long, Integer> result = new LinkedHashMap<>();
        String sql = "SELECT mg2.id, COUNT(*) " +
                "FROM ( " +
                "  SELECT d1.moodid AS m1, d2.moodid AS m2 " +
                "  FROM diary d1 " +
                "  INNER JOIN diary d2 ON d2.id = ( " +
                "    SELECT MIN(d3.id) FROM diary d3 WHERE d3.id > d1.id AND d3.isDeleted = 0 " +
                "  ) " +
                "  WHERE d1.id BETWEEN ? AND ? AND d1.isDeleted = 0 " +
                "AND d2.id BETWEEN ? AND ? " +
                ") t " +
                "INNER JOIN mood m1 ON m1.id = t.m1 " +
                "INNER JOIN mood m2 ON m2.id = t.m2 " +
                "INNER JOIN mood_group mg2 ON mg2.id = m2.groupId " +
                "WHERE m1.groupId = ? AND m1.isDelete = 0 AND mg2.isDelete = 0 " +
                "GROUP BY mg2.id " +
                "ORDER BY COUNT(*) DESC " +
                "LIMIT 4";
        String[] args = {
                String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(fromGroupId)
        };
        Cursor cursor = BaseDBManager.getInstance().getSQLiteDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            result.put(cursor.getLong(0), cursor.getInt(1));
        }
        cursor.close();
        return result;
    }

    /**
     * Writes the entity back by key and then marks its id under "diary".
     */
    public void update(MoodaDiary moodaDiary) {
        BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().update(moodaDiary);
        markPending("update-MoodaDiary", "diary", moodaDiary.getId());
    }

    /**
     * Sets the delete flag on each sticker whose id is in ids inside one transaction. Ids without
     * a row are ignored. If the query or update throws, list stays null, the transaction rolls
     * back in endTransaction, nothing is marked and the exception propagates.
     */
    public void updateIsDeletedForMoodSticker(List<Long> ids, boolean isDelete) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        MoodStickerDao moodStickerDao = BaseDBManager.getInstance().getDaoSession().getMoodStickerDao();
        List<MoodSticker> list = null;
        moodStickerDao.getDatabase().beginTransaction();
        try {
            List<MoodSticker> found = moodStickerDao.queryBuilder().where(MoodStickerDao.Properties.Id.in(ids)).list();
            for (MoodSticker moodSticker : found) {
                moodSticker.setIsDelete(isDelete);
            }
            moodStickerDao.updateInTx(found);
            // Only marked for backup once the rows have been written
            list = found;
            moodStickerDao.getDatabase().setTransactionSuccessful();
        } finally {
            moodStickerDao.getDatabase().endTransaction();
            // Backup marks are issued only after endTransaction and only for rows actually found,
            // not for every requested id.
            if (list != null && !list.isEmpty()) {
                ArrayList<Long> updatedIds = new ArrayList<>();
                for (MoodSticker item : list) {
                    updatedIds.add(item.getId());
                }
                markPendingMany("updateIsDeletedForMoodSticker-MoodSticker", "mood_sticker", updatedIds);
            }
        }
    }

    /**
     * Sets IsSticker on the given moods in one transaction, with the same commit, rollback and
     * marking behavior as updateIsDeletedForMoodSticker.
     */
    public void updateIsStickerForIds(List<Long> ids, boolean isSticker) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        MoodDao moodDao = BaseDBManager.getInstance().getDaoSession().getMoodDao();
        List<Mood> list = null;
        moodDao.getDatabase().beginTransaction();
        try {
            List<Mood> found = moodDao.queryBuilder().where(MoodDao.Properties.Id.in(ids)).list();
            for (Mood mood : found) {
                mood.setIsSticker(isSticker);
            }
            moodDao.updateInTx(found);
            // Only marked for backup once the rows have been written
            list = found;
            moodDao.getDatabase().setTransactionSuccessful();
        } finally {
            moodDao.getDatabase().endTransaction();
            if (list != null && !list.isEmpty()) {
                ArrayList<Long> updatedIds = new ArrayList<>();
                for (Mood item : list) {
                    updatedIds.add(item.getId());
                }
                markPendingMany("updateIsStickerForIds-Mood", "mood", updatedIds);
            }
        }
    }

    public void updateMood(Mood mood) {
        BaseDBManager.getInstance().getDaoSession().getMoodDao().update(mood);
        markPending("updateMood", "mood", mood.getId());
    }

    public void updateMoodGroup(MoodGroup moodGroup) {
        BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().update(moodGroup);
        markPending("updateMoodGroup", "mood_group", moodGroup.getId());
    }

    /**
     * Each sticker's OrderNum becomes its index in ids. With ids [7, 3, 9], sticker 7 gets 0,
     * sticker 3 gets 1 and sticker 9 gets 2.
     */
    public void updateMoodStickerOrder(int type, List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        MoodStickerDao moodStickerDao = BaseDBManager.getInstance().getDaoSession().getMoodStickerDao();
        List<MoodSticker> list = new ArrayList<>();
        moodStickerDao.getDatabase().beginTransaction();
        try {
            for (int order = 0; order < ids.size(); order++) {
                Long id = ids.get(order);
                MoodSticker moodSticker = moodStickerDao.queryBuilder()
                        .where(MoodStickerDao.Properties.Id.eq(id),
                                MoodStickerDao.Properties.IsDelete.eq(false),
                                MoodStickerDao.Properties.Type.eq(type))
                        .unique();
                // Ids that are missing, deleted or of another type are skipped, but the index
                // still advances. If 3 were skipped, 7 would get 0 and 9 would get 2.
                if (moodSticker != null) {
                    moodSticker.setOrderNum(order);
                    list.add(moodSticker);
                }
            }
            moodStickerDao.updateInTx(list);
            moodStickerDao.getDatabase().setTransactionSuccessful();
        } finally {
            moodStickerDao.getDatabase().endTransaction();
            if (!list.isEmpty()) {
                ArrayList<Long> updatedIds = new ArrayList<>();
                for (MoodSticker item : list) {
                    updatedIds.add(item.getId());
                }
                markPendingMany("updateMoodStickerOrder-MoodSticker", "mood_sticker", updatedIds);
            }
        }
    }

    /**
     * Clears the sticker flag on the caller's object before writing it, then marks the mood.
     */
    public void updateNotSticker(Mood mood) {
        mood.setIsSticker(false);
        BaseDBManager.getInstance().getDaoSession().getMoodDao().update(mood);
        markPending("updateNotSticker-Mood", "mood", mood.getId());
    }

    /**
     * Logs the method name at error level and forwards the method, table name and row id to
     * BaseDBManager's backup marking. Writers call this only after their DAO write returns.
     */
    private void markPending(String method, String tableName, long rowId) {
        Log.e("mooda-DBManager", method, null);
        BaseDBManager.getInstance().markBackupStateByMethod(method, tableName, rowId);
    }

    private void markPending(String method, String tableName, String rowId) {
        Log.e("mooda-DBManager", method, null);
        BaseDBManager.getInstance().markBackupStateByMethod(method, tableName, rowId);
    }

    /**
     * Logs once and then marks each id. A null list stops after the log, and null entries are
     * skipped.
     */
    private void markPendingMany(String method, String tableName, ArrayList<Long> rowIds) {
        Log.e("mooda-DBManager", method, null);
        if (rowIds == null) {
            return;
        }
        for (Long rowId : rowIds) {
            if (rowId == null) {
                continue;
            }
            BaseDBManager.getInstance().markBackupStateByMethod(method, tableName, rowId.longValue());
        }
    }

    /**
     * A null IsDeleted is set to false before the insert, so the stored row is explicitly live.
     * The row id returned by insertOrReplace is used for marking and returned to the caller.
     */
    public long insert(MoodDiaryComment moodDiaryComment) {
        if (moodDiaryComment.getIsDeleted() == null) {
            moodDiaryComment.setIsDeleted(false);
        }
        long id = BaseDBManager.getInstance().getDaoSession().getMoodDiaryCommentDao().insertOrReplace(moodDiaryComment);
        markPending("insert-MoodDiaryComment", "MOOD_DIARY_COMMENT", id);
        return id;
    }

    /**
     * The row is marked only when the comment has an id.
     */
    public void update(MoodDiaryComment moodDiaryComment) {
        BaseDBManager.getInstance().getDaoSession().getMoodDiaryCommentDao().update(moodDiaryComment);
        if (moodDiaryComment.getId() != null) {
            markPending("update-MoodDiaryComment", "MOOD_DIARY_COMMENT", moodDiaryComment.getId().longValue());
        }
    }

    /**
     * Soft-deletes the comment in place, updates it, and marks it only when it has an id.
     */
    public void delete(MoodDiaryComment moodDiaryComment) {
        moodDiaryComment.setIsDeleted(true);
        BaseDBManager.getInstance().getDaoSession().getMoodDiaryCommentDao().update(moodDiaryComment);
        if (moodDiaryComment.getId() != null) {
            markPending("delete-MoodDiaryComment", "MOOD_DIARY_COMMENT", moodDiaryComment.getId().longValue());
        }
    }

    /**
     * Matches the diary content with LIKE using the pattern exactly as given, so the caller
     * supplies any % wildcards.
     */
    public List<MoodaDiary> selectAll(String content) {
        List<MoodaDiary> list = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.Content.like(content))
                .list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns the live diary with this id, or null when it is absent or soft-deleted.
     */
    public MoodaDiary select(long id) {
        return BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0),
                        MoodaDiaryDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Returns live stickers of every type in OrderNum order. Numbers from different types can
     * interleave because each type is ordered separately by updateMoodStickerOrder.
     */
    public List<MoodSticker> selectAllMoodSticker() {
        return BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                .where(MoodStickerDao.Properties.IsDelete.eq(false))
                .orderAsc(MoodStickerDao.Properties.OrderNum)
                .list();
    }

    /**
     * Marks the row id returned by insertOrReplace under "mood" and returns it to the caller.
     */
    public long insert(Mood mood) {
        long id = BaseDBManager.getInstance().getDaoSession().getMoodDao().insertOrReplace(mood);
        markPending("insert-Mood", "mood", id);
        return id;
    }

    public void delete(Mood mood) {
        mood.setIsDelete(true);
        BaseDBManager.getInstance().getDaoSession().getMoodDao().update(mood);
        markPending("delete-Mood", "mood", mood.getId());
    }

    /**
     * Inserts or replaces all moods in one transaction, then marks each mood's id as read from the
     * entity afterwards.
     */
    public void insert(List<Mood> moods) {
        if (moods == null || moods.isEmpty()) {
            return;
        }
        BaseDBManager.getInstance().getDaoSession().getMoodDao().insertOrReplaceInTx(moods);
        for (Mood mood : moods) {
            markPending("insert-Moods", "mood", mood.getId());
        }
    }

    /**
     * Soft-deletes the group only. Its moods keep their own flags, but queries joining mood_group
     * filter out moods of a deleted group.
     */
    public void delete(MoodGroup moodGroup) {
        moodGroup.setIsDelete(true);
        BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().update(moodGroup);
        markPending("delete-MoodGroup", "mood_group", moodGroup.getId());
    }

    /**
     * Returns the row id from insertOrReplace after marking it under "mood_group".
     */
    public long insert(MoodGroup moodGroup) {
        long id = BaseDBManager.getInstance().getDaoSession().getMoodGroupDao().insertOrReplace(moodGroup);
        markPending("insert-MoodGroup", "mood_group", id);
        return id;
    }

    /**
     * Flags the sticker in place, updates it and marks it. The row then appears in
     * selectAllDeleteMoodSticker.
     */
    public void delete(MoodSticker moodSticker) {
        moodSticker.setIsDelete(true);
        BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().update(moodSticker);
        markPending("delete-MoodSticker", "mood_sticker", moodSticker.getId());
    }

    /**
     * Marks and returns the row id produced by insertOrReplace for the sticker.
     */
    public long insert(MoodSticker moodSticker) {
        long id = BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().insertOrReplace(moodSticker);
        markPending("insert-MoodSticker", "mood_sticker", id);
        return id;
    }
}
