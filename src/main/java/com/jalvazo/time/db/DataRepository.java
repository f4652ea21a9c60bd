package com.jalvazo.time.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalvazo.db.BaseDBManager;
import com.jalvazo.db.data.SchulteGridAccumulate;
import com.jalvazo.db.entity.BreathingRecord;
import com.jalvazo.db.entity.BreathingRecordDao;
import com.jalvazo.db.entity.DayCard;
import com.jalvazo.db.entity.DayCardDao;
import com.jalvazo.db.entity.DecDay;
import com.jalvazo.db.entity.DecDayDao;
import com.jalvazo.db.entity.Memo;
import com.jalvazo.db.entity.MemoDao;
import com.jalvazo.db.entity.MemoItem;
import com.jalvazo.db.entity.MemoItemDao;
import com.jalvazo.db.entity.MemoTimelineItem;
import com.jalvazo.db.entity.MemoTimelineItemDao;
import com.jalvazo.db.entity.MemoTimelineNode;
import com.jalvazo.db.entity.MemoTimelineNodeDao;
import com.jalvazo.db.entity.MemoTodo;
import com.jalvazo.db.entity.MemoTodoDao;
import com.jalvazo.db.entity.MemoTodoGroup;
import com.jalvazo.db.entity.MemoTodoGroupDao;
import com.jalvazo.db.entity.MemoTodoRecord;
import com.jalvazo.db.entity.MemoTodoRecordDao;
import com.jalvazo.db.entity.Mood;
import com.jalvazo.db.entity.MoodDao;
import com.jalvazo.db.entity.MoodSticker;
import com.jalvazo.db.entity.MoodStickerDao;
import com.jalvazo.db.entity.MoodaDiary;
import com.jalvazo.db.entity.MoodaDiaryDao;
import com.jalvazo.db.entity.Note;
import com.jalvazo.db.entity.NoteComment;
import com.jalvazo.db.entity.NoteCommentDao;
import com.jalvazo.db.entity.NoteDao;
import com.jalvazo.db.entity.NoteGroup;
import com.jalvazo.db.entity.NoteGroupDao;
import com.jalvazo.db.entity.NoteItem;
import com.jalvazo.db.entity.NoteItemDao;
import com.jalvazo.db.entity.Reminder;
import com.jalvazo.db.entity.ReminderDao;
import com.jalvazo.db.entity.SchulteGridRecord;
import com.jalvazo.db.entity.SchulteGridRecordDao;
import com.jalvazo.time.utils.DateHelper;
import com.jalvazo.time.utils.CalendarSync;
import com.jalvazo.time.utils.FileUtils;
import com.jalvazo.time.utils.DateUtils2;
import com.miroto.mumulibrary.manager.ActivityStackManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class DataRepository {
    /**
     * Created on the first getInstance call and returned by every later call; there is no locking
     * around creation.
     */
    private static DataRepository instance = null;
    /**
     * Status value that marks a Note, Reminder, MemoTodo or MemoTodoGroup as soft-deleted; their
     * queries exclude it with notEq(-1) or demand status 0.
     */
    private static final int INVALID_STATUS = -1;
    /**
     * Value written to Memo.mStatus on removal; Memo readers below select "common" or exclude this
     * value.
     */
    private static final String DELETED_STATUS = "deleted";

    /**
     * Returns the lazily built singleton; callers inside the class also reach themselves through
     * it, as in the reminder methods.
     */
    public static DataRepository getInstance() {
        if (instance == null ) {
            instance = new DataRepository();
        }
        return instance;
    }
    //
    // --- 备忘录操作 ---
    //

    public long insertMemo(Memo memo) {
        // Sleeping 1 ms means two back-to-back inserts read clock values at least one millisecond
        // apart, so their created and updated timestamps differ.
        SystemClock.sleep(1);
        // Timestamps are stored as decimal strings of epoch milliseconds, and new memos always
        // start with sync status 1 and status "common".
        memo.setMCreatedTime(String.valueOf(System.currentTimeMillis()));
        memo.setMSyncStatus(1);
        memo.setMStatus("common");
        memo.setMUpdatedTime(String.valueOf(System.currentTimeMillis()));
        // The id comes from insertOrReplace rather than from the clock, so a memo whose key
        // matches an existing row overwrites that row.
        long id = BaseDBManager.getInstance().getDaoSession().getMemoDao().insertOrReplace(memo);
        recordBackupState("insertMemo", "Memo", id);
        return id;
    }

    public void updateMemo(Memo memo) {
        BaseDBManager.getInstance().getDaoSession().getMemoDao().update(memo);
        recordBackupState("updateMemo", "Memo", memo.id);
    }

    /**
     * Returns the memo with this id only while its status is anything other than "deleted"; a
     * removed memo yields null. unique() returns null when nothing matches.
     */
    public Memo getDeletedMemo(Long memoId) {
        return BaseDBManager.getInstance().getDaoSession().getMemoDao().queryBuilder()
                .where(MemoDao.Properties.Id.eq(memoId), MemoDao.Properties.MStatus.notEq(DELETED_STATUS))
                .unique();
    }

    /**
     * Soft-deletes the memo and then cascades to its items and timeline rows, the same three steps
     * deleteMemoLogic runs; the memo row is written first, so it is already marked if a cascade
     * step throws.
     */
    public void deleteMemoPhysics(Memo memo) {
        // 1. 逻辑删除 Memo
        memo.setMStatus(DELETED_STATUS);
        memo.setMUpdatedTime(String.valueOf(System.currentTimeMillis()));
        BaseDBManager.getInstance().getDaoSession().getMemoDao().update(memo);
        recordBackupState("deleteMemoPhysics", "Memo", memo.id);

        // 2. 同时逻辑删除项
        deleteMemoItemsByMemoId(memo.id);

        // 3. 同时删除时光轴数据
        deleteMemoTimelinesByMemoId(memo.id);
    }

    /**
     * Sets status "deleted" with a fresh updated time, then soft-deletes the memo's MemoItem rows
     * and its timeline nodes and items.
     */
    public void deleteMemoLogic(Memo memo) {
        memo.setMStatus(DELETED_STATUS);
        memo.setMUpdatedTime(String.valueOf(System.currentTimeMillis()));
        BaseDBManager.getInstance().getDaoSession().getMemoDao().update(memo);
        recordBackupState("deleteMemoLogic", "Memo", memo.id);

        deleteMemoItemsByMemoId(memo.id);

        deleteMemoTimelinesByMemoId(memo.id);
    }

    // --- 笔记操作 ---

    public long insertNoteReplace(Note note, boolean skipSync) {
        long id = BaseDBManager.getInstance().getDaoSession().getNoteDao().insertOrReplace(note);
        recordBackupState("insertNote", "NOTE2", id);
        return id;
    }

    public long insertNote(Note note) {
        // The current time in milliseconds becomes the key; because the write is insertOrReplace,
        // an id that already exists would replace that row.
        note.id = Calendar.getInstance().getTimeInMillis();
        long id = BaseDBManager.getInstance().getDaoSession().getNoteDao().insertOrReplace(note);
        recordBackupState("insertNote", "NOTE2", id);
        return id;
    }

    public void updateNote(Note note) {
        BaseDBManager.getInstance().getDaoSession().getNoteDao().update(note);
        recordBackupState("updateNote", "NOTE2", note.id);
    }

    public void deleteNoteLogic(Note note) {
        // Status -1 hides the note from getNote, getNotesPage, searchNotes and the wall queries,
        // all of which require status 0.
        note.status = INVALID_STATUS;
        note.updateDate = (DateHelper.formatDate(new Date()));
        BaseDBManager.getInstance().getDaoSession().getNoteDao().update(note);
        recordBackupState("deleteNoteLogic-NOTE", "NOTE2", note.id);
        
        // 同时逻辑删除该笔记下的所有内容项
        deleteNoteItemsByNoteId(note.id);
    }

    /**
     * 获取笔记详情 (确保只有未删除的状态才能查出)
     */
    public Note getNote(long id) {
        // Only status 0 counts as live here, so any other status, -1 included, makes this return
        // null.
        return BaseDBManager.getInstance().getDaoSession().getNoteDao().queryBuilder()
                .where(NoteDao.Properties.Id.eq(id), NoteDao.Properties.Status.eq(0))
                .unique();
    }

    public ArrayList<Note> getNotesPage(int page, int pageSize) {
        // Pages are 1-based: page 3 with pageSize 20 skips 40 rows and returns rows 41 to 60,
        // newest CreateDate first. Page 0 gives a negative offset.
        List<Note> notes = BaseDBManager.getInstance().getDaoSession().getNoteDao().queryBuilder()
                .where(NoteDao.Properties.Status.eq(0))
                .orderDesc(NoteDao.Properties.CreateDate)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .list();
        return new ArrayList<>(notes);
    }

    /**
     * 根据内容模糊搜索笔记 (兼容未删除)
     */
    public ArrayList<Note> searchNotes(String content, int page, int pageSize) {
        // A null or whitespace-only query falls back to the plain paged list instead of matching
        // every note.
        String searchText = content == null ? "" : content.trim();
        if (searchText.isEmpty()) {
            return getNotesPage(page, pageSize);
        }
        
        // 1. 查找匹配 NoteItem 内容的笔记列表
        List<NoteItem> noteItems = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().queryBuilder()
                .where(NoteItemDao.Properties.Type.eq(0), NoteItemDao.Properties.Content.like("%" + searchText + "%"), NoteItemDao.Properties.IsDeleted.eq(0))
                .list();
        // Collects each note id once from text items (type 0) whose content matches %text% in SQL;
        // SQLite's LIKE ignores ASCII letter case here.
        ArrayList<Long> itemNoteIds = new ArrayList<>();
        if (noteItems != null) {
            for (NoteItem item : noteItems) {
                if (!itemNoteIds.contains(item.noteId)) itemNoteIds.add(item.noteId);
            }
        }

        // 2. 查找所有未删除的笔记，内存过滤匹配标题或内容
        List<Note> allNotes = BaseDBManager.getInstance().getDaoSession().getNoteDao().queryBuilder()
                .where(NoteDao.Properties.Status.eq(0))
                .orderDesc(NoteDao.Properties.CreateDate)
                .list();

        // Loads every live note newest first and filters in memory, so cost grows with the whole
        // note table rather than with the page.
        ArrayList<Note> matchedNotes = new ArrayList<>();
        for (Note note : allNotes) {
            boolean matched = itemNoteIds.contains(note.id);
            if (!matched) {
                // Title and content are checked with String.contains, which is case-sensitive,
                // unlike the LIKE match on items above.
                if ((note.title != null && note.title.contains(searchText)) ||
                    (note.content != null && note.content.contains(searchText))) {
                    matched = true;
                }
            }
            if (matched) {
                matchedNotes.add(note);
            }
        }

        // 内存分页
        int start = Math.max(0, (page - 1) * pageSize);
        // Paging runs over the filtered list: with 45 matches and pageSize 20, page 3 gives start
        // 40 and end 45 (5 notes), and page 4 gives start 60, which is past the end, so an empty
        // list comes back.
        if (start >= matchedNotes.size()) return new ArrayList<>();
        int end = Math.min(start + pageSize, matchedNotes.size());
        return new ArrayList<>(matchedNotes.subList(start, end));
    }

    /**
     * 根据笔记ID删除所有笔记内容项 (逻辑删除)
     */
    public void deleteNoteItemsByNoteId(long noteId) {
        // Soft-deletes every live item of a note: the flags are set in memory, written in one
        // transaction, and each id is recorded for backup. A note with no live items writes and
        // records nothing.
        AbstractDao<NoteItem, Long> itemDao = BaseDBManager.getInstance().getDaoSession().getNoteItemDao();
        List<NoteItem> items = itemDao.queryBuilder()
                .where(NoteItemDao.Properties.NoteId.eq(noteId), NoteItemDao.Properties.IsDeleted.eq(0))
                .list();
        java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
        if (items != null) {
            for (NoteItem item : items) {
                item.setIsDeleted(1);
                ids.add(item.id);
            }
        }
        if (items != null && !items.isEmpty()) {
            // updateInTx writes all flagged rows inside a single transaction, so the batch is
            // stored together.
            itemDao.updateInTx(items);
        }
        if (!ids.isEmpty()) {
            recordBackupStates("deleteNoteItemByNoteId", "NOTE_ITEM", ids);
        }
    }

    /**
     * Keeps whatever id the caller set and overwrites a row with that key; the boolean argument is
     * not read.
     */
    public long insertNoteItemReplace(NoteItem noteItem, boolean skipSync) {
        long id = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().insertOrReplace(noteItem);
        recordBackupState("insertNoteItem", "NOTE_ITEM", id);
        return id;
    }

    public long insertNoteItemNow(NoteItem noteItem) {
        // A new millisecond key and isDeleted = 0 are forced, so the item is always stored as a
        // fresh, visible row.
        noteItem.id = Calendar.getInstance().getTimeInMillis();
        noteItem.setIsDeleted(0);
        long id = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().insertOrReplace(noteItem);
        recordBackupState("insertNoteItem", "NOTE_ITEM", id);
        return id;
    }

    public void updateNoteItem(NoteItem item) {
        BaseDBManager.getInstance().getDaoSession().getNoteItemDao().update(item);
        recordBackupState("updateNoteItem", "NOTE_ITEM", item.id);
    }

    /**
     * Picks the lowest-id item of type 1 whose sync is 1 and that is not deleted; for items keyed
     * by insertNoteItemNow's timestamps, that is the earliest one created. Returns null when none
     * qualify.
     */
    public NoteItem getFirstNoteItem(long noteId) {
        List<NoteItem> items = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().queryBuilder()
                .where(NoteItemDao.Properties.NoteId.eq(noteId), NoteItemDao.Properties.Type.eq(1), NoteItemDao.Properties.Sync.eq(1), NoteItemDao.Properties.IsDeleted.eq(0))
                .orderAsc(NoteItemDao.Properties.Id)
                .list();
        return (items != null && items.size() > 0) ? items.get(0) : null;
    }


    // --- 笔记内容项操作 ---

    public List<NoteItem> getNoteItems(long noteId) {
        // No ordering is requested, so items come back in whatever order the database returns; a
        // null result becomes an empty list.
        List<NoteItem> items = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().queryBuilder()
                .where(NoteItemDao.Properties.NoteId.eq(noteId), NoteItemDao.Properties.IsDeleted.eq(0))
                .list();
        return items == null ? new ArrayList<NoteItem>() : items;
    }

    // --- 日记卡片操作 ---

    /**
     * 获取目标日期早于今天且标题不为空的卡片
     */
    public List<DayCard> getTodayDayCards() {
        // Selects cards dated strictly before today whose title is non-empty, oldest first; SQL
        // NULL titles also fail the != '' test. Dates compare as the strings DateHelper.formatDate
        // produces.
        String todayStr = DateHelper.formatDate(new Date());
        return BaseDBManager.getInstance().getDaoSession().getDayCardDao().queryBuilder()
                .where(DayCardDao.Properties.Title.notEq(""), DayCardDao.Properties.TargetDate.lt(todayStr))
                .orderAsc(DayCardDao.Properties.TargetDate)
                .list();
    }

    public List<DayCard> getLikedTodayDayCards() {
        // Unlike getTodayDayCards, this includes today (le) and keeps only cards with isLike = 1.
        String todayStr = DateHelper.formatDate(new Date());
        return BaseDBManager.getInstance().getDaoSession().getDayCardDao().queryBuilder()
                .where(DayCardDao.Properties.Title.notEq(""), DayCardDao.Properties.TargetDate.le(todayStr), DayCardDao.Properties.IsLike.eq(1))
                .orderAsc(DayCardDao.Properties.TargetDate)
                .list();
    }

    public DayCard getDayCardById(Long id) {
        // limit(1) with list() returns the first match instead of throwing when more than one row
        // matches.
        List<DayCard> list = BaseDBManager.getInstance().getDaoSession().getDayCardDao().queryBuilder()
                .where(DayCardDao.Properties.Id.eq(id))
                .limit(1)
                .list();
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public DayCard getDayCardByDate(String targetDate) {
        // Matches the target date string exactly; the first row wins if several share the date.
        List<DayCard> list = BaseDBManager.getInstance().getDaoSession().getDayCardDao().queryBuilder()
                .where(DayCardDao.Properties.TargetDate.eq(targetDate))
                .limit(1)
                .list();
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public void updateDayCard(DayCard item) {
        // Day card writes do not call recordBackupState.
        BaseDBManager.getInstance().getDaoSession().getDayCardDao().update(item);
    }

    public void insertDayCards(List<DayCard> items) {
        if (items != null && !items.isEmpty()) {
            // Null or empty input is skipped; otherwise all cards are inserted in one transaction
            // with plain insert, not insertOrReplace.
            BaseDBManager.getInstance().getDaoSession().getDayCardDao().insertInTx(items);
        }
    }

    // --- 同步辅助 ---

    public Observable<Long> observeUnsyncedCount() {
        // Emits one total equal to the combined sizes of the lists from observeUnsyncedMemoItems,
        // observeDecDays, observeUnsyncedNoteItems, observeWallMemos and observeWallNotes, because
        // it applies the same filters, but it does not clear the DAO session first. For example, 2
        // pending memo items, 1 DecDay and 3 local note walls give 6.
        return Observable.create((ObservableOnSubscribe<Long>) e -> {
            try {
                long count = 0;
                List<MemoItem> memoItems = BaseDBManager.getInstance().getDaoSession().getMemoItemDao().queryBuilder()
                        .where(MemoItemDao.Properties.Type.in(1, 2), MemoItemDao.Properties.IsDeleted.eq(0))
                        .list();
                // A media item (type 1 or 2) counts when its sync is 0 or when its content still
                // points to a local file or content URI.
                if (memoItems != null) {
                    for (MemoItem item : memoItems) {
                        if (item.getSync() == 0 || isLocalMediaPath(item.getContent())) count++;
                    }
                }

                // DecDay rows with bgType 1, sync 0 and not deleted are counted directly in SQL
                // instead of being loaded.
                count += BaseDBManager.getInstance().getDaoSession().getDecDayDao().queryBuilder()
                        .where(DecDayDao.Properties.BgType.eq(1), DecDayDao.Properties.Sync.eq(0), DecDayDao.Properties.IsDeleted.eq(0))
                        .count();

                List<NoteItem> noteItems = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().queryBuilder()
                        .where(NoteItemDao.Properties.Type.eq(1), NoteItemDao.Properties.IsDeleted.eq(0))
                        .list();
                if (noteItems != null) {
                    for (NoteItem item : noteItems) {
                        if (item.getSync() == 0 || isLocalMediaPath(item.getContent())) count++;
                    }
                }

                // Memo 的 wall (待同步)
                List<Memo> memos = BaseDBManager.getInstance().getDaoSession().getMemoDao().queryBuilder()
                        .where(MemoDao.Properties.MStatus.eq("common"))
                        .list();
                // Live memos count when their wall field resolves to a local path.
                if (memos != null) {
                    for (Memo memo : memos) {
                        if (isLocalMediaPath(memo.getMWallId())) count++;
                    }
                }

                // Note 的 wall (待同步)
                List<Note> notes = BaseDBManager.getInstance().getDaoSession().getNoteDao().queryBuilder()
                        .where(NoteDao.Properties.Status.eq(0))
                        .list();
                // Live notes (status 0) count when their image URL resolves to a local path.
                if (notes != null) {
                    for (Note note : notes) {

                        if (isLocalMediaPath(note.getImgUrl())) count++;
                    }
                }
                e.onNext(count);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while counting is printed and reported as 0 rather than as an error,
                // so subscribers never receive onError from this source.
                e.onNext(0L);
            }
            // Completes after exactly one onNext in both the success and the failure path.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Package-visible entry point that defers to isLocalFilePath.
     */
    static boolean isLocalMediaPath(String path) {
        return isLocalFilePath(path);
    }

    private static boolean isLocalFilePath(String path) {
        // Null means no local media; the path is trimmed before any prefix test.
        if (path == null) return false;
        String normalized = path.trim();
        if (normalized.startsWith("mooda-live-photo://")) {
            normalized = Uri.decode(normalized.substring(19));
        }
        if (normalized.startsWith("file:///")) {
            normalized = new File(Uri.parse(normalized).getPath()).getAbsolutePath();
        } else if (normalized.startsWith("file://")) {
            normalized = normalized.substring(7);
        }
        return !normalized.isEmpty()
                && !normalized.startsWith("http://")
                && !normalized.startsWith("https://")
                && (normalized.startsWith("content://") || FileUtils.fileExists(normalized));
    }

    // --- MemoItem 项目操作 ---

    public List<MemoItem> getMemoItems(long memoId) {
        // Normal path through greenDAO; a null list becomes an empty one.
        try {
            List<MemoItem> items = BaseDBManager.getInstance().getDaoSession().getMemoItemDao().queryBuilder()
                    .where(MemoItemDao.Properties.MemoId.eq(memoId), MemoItemDao.Properties.IsDeleted.eq(0))
                    .list();
            return items == null ? new ArrayList<>() : items;
        } catch (SQLiteBlobTooBigException e) {
            // SQLiteBlobTooBigException means a row is too large for the cursor window, so items
            // are reread with their content truncated.
            return loadMemoItemsFromCursor(memoId);
        }
    }

    /**
     * 内容过大时只截取前 1MB 内容读取
     */
    private List<MemoItem> loadMemoItemsFromCursor(long memoId) {
        // Rebuilds MemoItems from a raw cursor with content cut to its first 1048576 characters.
        // styles is not selected and is set to "". Rows come ordered by position, then id.
        List<MemoItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT _id, MEMO_ID, TYPE, substr(CONTENT, 1, 1048576), POSITION, SYNC, IS_DELETED, opType, rowVersion"
                    + " FROM MEMO_ITEM WHERE MEMO_ID = ? AND IS_DELETED = 0"
                    + " ORDER BY POSITION ASC, _id ASC";
            cursor = BaseDBManager.getInstance().getDaoSession().getDatabase()
                    .rawQuery(sql, new String[]{String.valueOf(memoId)});
            // Column indexes follow the SELECT list: 0 _id, 1 MEMO_ID, 2 TYPE, 3 the truncated
            // content, 4 POSITION, 5 SYNC, 6 IS_DELETED, 7 opType, 8 rowVersion.
            while (cursor.moveToNext()) {
                MemoItem item = new MemoItem();
                item.id = cursor.getLong(0);
                item.memoId = cursor.getLong(1);
                item.type = cursor.getInt(2);
                item.content = cursor.getString(3);
                item.styles = "";
                item.position = cursor.getInt(4);
                item.sync = cursor.getInt(5);
                item.isDeleted = cursor.getInt(6);
                item.opType = cursor.getInt(7);
                item.rowVersion = cursor.getInt(8);
                items.add(item);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller receives whatever rows were read
            // before the failure, which may be none.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public MemoItem getFirstMemoItem(long memoId) {
        // Returns the lowest-id media item (type 1 or 2) already synced (sync 1) and not deleted,
        // or null.
        List<MemoItem> items = BaseDBManager.getInstance().getDaoSession().getMemoItemDao().queryBuilder()
                .where(MemoItemDao.Properties.MemoId.eq(memoId),
                       MemoItemDao.Properties.Type.in(1, 2),
                       MemoItemDao.Properties.Sync.eq(1),
                       MemoItemDao.Properties.IsDeleted.eq(0))
                .orderAsc(MemoItemDao.Properties.Id)
                .list();
        return (items != null && !items.isEmpty()) ? items.get(0) : null;
    }

    public long insertMemoItem(MemoItem item) {
        // A caller-supplied positive id is kept, so insertOrReplace then overwrites that row; a
        // zero or negative id is replaced by the current millisecond.
        if (item.id <= 0) {
            item.id = Calendar.getInstance().getTimeInMillis();
        }
        // isDeleted is reset on every insert, so reinserting a soft-deleted item makes it visible
        // again.
        item.setIsDeleted(0);
        long id = BaseDBManager.getInstance().getDaoSession().getMemoItemDao().insertOrReplace(item);
        recordBackupState("insertMemoItem", "MEMO_ITEM", id);
        return id;
    }

    public void updateMemoItem(MemoItem memoItem) {
        BaseDBManager.getInstance().getDaoSession().getMemoItemDao().update(memoItem);
        recordBackupState("updateMemoItem", "MEMO_ITEM", memoItem.id);
    }

    /**
     * 根据备忘录ID删除所有内容项 (逻辑删除)
     */
    public void deleteMemoItemsByMemoId(long memoId) {
        // Soft-deletes all live items of one memo in a single transaction and records each
        // affected id; nothing is written or recorded when there are none.
        AbstractDao<MemoItem, Long> itemDao = BaseDBManager.getInstance().getDaoSession().getMemoItemDao();
        List<MemoItem> items = itemDao.queryBuilder()
                .where(MemoItemDao.Properties.MemoId.eq(memoId), MemoItemDao.Properties.IsDeleted.eq(0))
                .list();
        java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
        if (items != null) {
            for (MemoItem it : items) {
                it.setIsDeleted(1);
                ids.add(it.id);
            }
        }
        if (items != null && !items.isEmpty()) {
            itemDao.updateInTx(items);
        }
        if (!ids.isEmpty()) {
            recordBackupStates("deleteMemoItemByMemoId", "MEMO_ITEM", ids);
        }
    }

    public void deleteMemoItem(long memoId) {
        AbstractDao<MemoItem, Long> memoItemDao = BaseDBManager.getInstance().getDaoSession().getMemoItemDao();
        // The argument is looked up as the MemoItem primary key; an unknown key does nothing and
        // records no backup entry.
        MemoItem item = memoItemDao.load(memoId);
        if (item != null) {
            item.setIsDeleted(1);
            memoItemDao.update(item);
            recordBackupState("deleteMemoItem", "MEMO_ITEM", memoId);
        }
    }


    // --- 正念呼吸操作 ---

    public long insertBreathingRecord(BreathingRecord record) {
        record.id = Calendar.getInstance().getTimeInMillis();
        // Plain insert with a millisecond key: if that key already exists, the insert fails
        // instead of replacing the row.
        long id = BaseDBManager.getInstance().getDaoSession().getBreathingRecordDao().insert(record);
        recordBackupState("insertBreathingRecord", "BREATHING_RECORD", id);
        return id;
    }

    public void updateBreathingRecord(BreathingRecord record) {
        BaseDBManager.getInstance().getDaoSession().getBreathingRecordDao().update(record);
        // The backup entry is written only when the record has an id.
        if (record.id != null) {
            recordBackupState("updateBreathingRecord", "BREATHING_RECORD", record.id);
        }
    }

    public void deleteBreathingRecord(BreathingRecord record) {
        // Soft-delete: the row stays in the table and getBreathingRecordsPage filters it out.
        record.setIsDeleted(1);
        BaseDBManager.getInstance().getDaoSession().getBreathingRecordDao().update(record);
        if (record.id != null) {
            recordBackupState("deleteBreathingRecord", "BREATHING_RECORD", record.id);
        }
    }

    public ArrayList<BreathingRecord> getBreathingRecordsPage(int page, int pageSize) {
        // Newest record date first, then start time, then id, so rows with equal dates and times
        // still get a fixed order across pages; page is 1-based as in getNotesPage.
        List<BreathingRecord> records = BaseDBManager.getInstance().getDaoSession().getBreathingRecordDao().queryBuilder()
                .where(BreathingRecordDao.Properties.IsDeleted.eq(0))
                .orderDesc(BreathingRecordDao.Properties.RecordDate)
                .orderDesc(BreathingRecordDao.Properties.StartTime)
                .orderDesc(BreathingRecordDao.Properties.Id)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .list();
        return new ArrayList<>(records);
    }

    // --- 倒数日操作 ---

    public ArrayList<DecDay> getDecDays() {
        // All live countdown days in ascending orderNum, with no paging.
        List<DecDay> items = BaseDBManager.getInstance().getDaoSession().getDecDayDao().queryBuilder()
                .where(DecDayDao.Properties.IsDeleted.eq(0))
                .orderAsc(DecDayDao.Properties.OrderNum)
                .list();
        return new ArrayList<>(items);
    }

    /**
     * 按页获取倒数日列表
     * @param page 页码，从1开始
     * @param pageSize 每页大小
     */
    public ArrayList<DecDay> getDecDayPage(int page, int pageSize) {
        // Same filter and order as getDecDays; page 2 with pageSize 10 skips 10 rows and returns
        // up to 10 more.
        List<DecDay> items = BaseDBManager.getInstance().getDaoSession().getDecDayDao().queryBuilder()
                .where(DecDayDao.Properties.IsDeleted.eq(0))
                .orderAsc(DecDayDao.Properties.OrderNum)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .list();
        return new ArrayList<>(items);
    }

    public long insertDecDay(DecDay item) {
        // Any id the caller set is overwritten with the current millisecond before the
        // insertOrReplace.
        item.id = Calendar.getInstance().getTimeInMillis();
        long id = BaseDBManager.getInstance().getDaoSession().getDecDayDao().insertOrReplace(item);
        recordBackupState("insertDecDay", "DEC_DAY", id);
        return id;
    }

    public void updateDecDay(DecDay item) {
        BaseDBManager.getInstance().getDaoSession().getDecDayDao().update(item);
        recordBackupState("updateDecday", "DEC_DAY", item.id);
    }

    public void deleteDecDay(long itemId) {
        AbstractDao<DecDay, Long> dao = BaseDBManager.getInstance().getDaoSession().getDecDayDao();
        // A missing row is skipped silently and leaves no backup record.
        DecDay item = dao.load(itemId);
        if (item != null) {
            item.setIsDeleted(1);
            dao.update(item);
            recordBackupState("deleteDecDay", "DEC_DAY", itemId);
        }
    }

    public DecDay getDecDay(long itemId) {
        // Returns null for an unknown or soft-deleted id; greenDAO's unique() would throw only if
        // several rows matched.
        return BaseDBManager.getInstance().getDaoSession().getDecDayDao().queryBuilder()
                .where(DecDayDao.Properties.Id.eq(itemId), DecDayDao.Properties.IsDeleted.eq(0))
                .unique();
    }


    // --- 笔记分组操作 ---

    public Long insertNoteGroup(NoteGroup entity) {
        // Keeps the caller's id and replaces any row with the same key.
        long id = BaseDBManager.getInstance().getDaoSession().getNoteGroupDao().insertOrReplace(entity);
        recordBackupState("insertNoteGroup", "NOTE_GROUP", id);
        return id;
    }

    public List<NoteGroup> getNoteGroups() {
        // limit(1) means this list holds at most one group, the one with the latest CreateDate.
        List<NoteGroup> data = BaseDBManager.getInstance().getDaoSession().getNoteGroupDao().queryBuilder()
                .orderDesc(NoteGroupDao.Properties.CreateDate)
                .limit(1)
                .list();
        return new ArrayList<>(data);
    }

    // --- 笔记评论操作 ---

    public long insertNoteComment(NoteComment comment) {
        // A null flag is stored as false, which keeps new comments visible to readers that also
        // treat null as not deleted.
        if (comment.getIsDeleted() == null) {
            comment.setIsDeleted(false);
        }
        long id = BaseDBManager.getInstance().getDaoSession().getNoteCommentDao().insertOrReplace(comment);
        recordBackupState("insertNoteComment", "NOTE_COMMENT", id);
        return id;
    }

    public void deleteNoteComment(NoteComment comment) {
        // Flags the comment and updates it; the backup record needs a non-null id.
        comment.setIsDeleted(true);
        BaseDBManager.getInstance().getDaoSession().getNoteCommentDao().update(comment);
        if (comment.getId() != null) {
            recordBackupState("deleteNoteComment", "NOTE_COMMENT", comment.getId());
        }
    }

    public void updateNoteComment(NoteComment comment) {
        BaseDBManager.getInstance().getDaoSession().getNoteCommentDao().update(comment);
        if (comment.getId() != null) {
            recordBackupState("updateNoteComment", "NOTE_COMMENT", comment.getId());
        }
    }

    public List<NoteComment> getNoteComments(long noteId) {
        // greenDAO joins the whereOr group to the where clause with AND, so this reads noteId = ?
        // AND (isDeleted = false OR isDeleted IS NULL), ordered by creation date.
        List<NoteComment> data = BaseDBManager.getInstance().getDaoSession().getNoteCommentDao().queryBuilder()
                .where(NoteCommentDao.Properties.NoteId.eq(noteId))
                .whereOr(NoteCommentDao.Properties.IsDeleted.eq(false), NoteCommentDao.Properties.IsDeleted.isNull())
                .orderAsc(NoteCommentDao.Properties.CreateDate)
                .list();
        return data == null ? new ArrayList<NoteComment>() : data;
    }

    public List<NoteComment> getNoteCommentsByIds(List<Long> noteIds) {
        // A null or empty id list returns an empty list without running the IN query.
        if (noteIds == null || noteIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<NoteComment> data = BaseDBManager.getInstance().getDaoSession().getNoteCommentDao().queryBuilder()
                .where(NoteCommentDao.Properties.NoteId.in(noteIds))
                .whereOr(NoteCommentDao.Properties.IsDeleted.eq(false), NoteCommentDao.Properties.IsDeleted.isNull())
                .orderAsc(NoteCommentDao.Properties.CreateDate)
                .list();
        return data == null ? new ArrayList<NoteComment>() : data;
    }

    // --- 时光轴操作 ---
    public List<MemoTimelineNode> getMemoTimelineNodes(long memoId) {
        // Null isDeleted counts as live. Nodes are ordered by orderNum, then nodeTime, then id.
        List<MemoTimelineNode> data = BaseDBManager.getInstance().getDaoSession().getMemoTimelineNodeDao().queryBuilder()
                .where(MemoTimelineNodeDao.Properties.MemoId.eq(memoId))
                .whereOr(MemoTimelineNodeDao.Properties.IsDeleted.eq(false), MemoTimelineNodeDao.Properties.IsDeleted.isNull())
                .orderAsc(MemoTimelineNodeDao.Properties.OrderNum)
                .orderAsc(MemoTimelineNodeDao.Properties.NodeTime)
                .orderAsc(MemoTimelineNodeDao.Properties.Id)
                .list();
        return data == null ? new ArrayList<>() : data;
    }

    public List<MemoTimelineItem> getTimelineItemsByNode(long nodeId) {
        // Items of one node, live or null-flagged, ordered by orderNum, then id.
        List<MemoTimelineItem> data = BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().queryBuilder()
                .where(MemoTimelineItemDao.Properties.NodeId.eq(nodeId))
                .whereOr(MemoTimelineItemDao.Properties.IsDeleted.eq(false), MemoTimelineItemDao.Properties.IsDeleted.isNull())
                .orderAsc(MemoTimelineItemDao.Properties.OrderNum)
                .orderAsc(MemoTimelineItemDao.Properties.Id)
                .list();
        return data == null ? new ArrayList<>() : data;
    }

    public List<MemoTimelineItem> getMemoTimelineItems(long memoId) {
        // All live items of a memo across its nodes, grouped by nodeId and then ordered within
        // each node.
        List<MemoTimelineItem> data = BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().queryBuilder()
                .where(MemoTimelineItemDao.Properties.MemoId.eq(memoId))
                .whereOr(MemoTimelineItemDao.Properties.IsDeleted.eq(false), MemoTimelineItemDao.Properties.IsDeleted.isNull())
                .orderAsc(MemoTimelineItemDao.Properties.NodeId)
                .orderAsc(MemoTimelineItemDao.Properties.OrderNum)
                .orderAsc(MemoTimelineItemDao.Properties.Id)
                .list();
        return data == null ? new ArrayList<>() : data;
    }

    /**
     * 根据备忘录ID逻辑删除所有时光轴节点和内容项
     */
    public void deleteMemoTimelinesByMemoId(long memoId) {
        // Loads through the readers above, so only rows not yet deleted are flagged; rows with
        // null ids are updated but left out of the backup id lists.
        List<MemoTimelineNode> nodes = getMemoTimelineNodes(memoId);
        List<MemoTimelineItem> items = getMemoTimelineItems(memoId);
        ArrayList<Long> nodeIds = new ArrayList<>();
        ArrayList<Long> itemIds = new ArrayList<>();
        for (MemoTimelineNode node : nodes) {
            node.setIsDeleted(true);
            if (node.getId() != null) {
                nodeIds.add(node.getId());
            }
        }
        for (MemoTimelineItem item : items) {
            item.setIsDeleted(true);
            if (item.getId() != null) {
                itemIds.add(item.getId());
            }
        }
        // Nodes and items are written in separate transactions, and each table's ids are recorded
        // right after its own write.
        if (!nodes.isEmpty()) {
            BaseDBManager.getInstance().getDaoSession().getMemoTimelineNodeDao().updateInTx(nodes);
            recordBackupStates("deleteMemoTimelineNodesByMemoId", "MEMO_TIMELINE_NODE", nodeIds);
        }
        if (!items.isEmpty()) {
            BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().updateInTx(items);
            recordBackupStates("deleteMemoTimelineItemsByMemoId", "MEMO_TIMELINE_ITEM", itemIds);
        }
    }

    public long insertMemoTimelineNode(MemoTimelineNode node) {
        // New nodes default to isDeleted = false when the caller left it null.
        if (node.getIsDeleted() == null) {
            node.setIsDeleted(false);
        }
        long id = BaseDBManager.getInstance().getDaoSession().getMemoTimelineNodeDao().insertOrReplace(node);
        recordBackupState("insertMemoTimelineNode", "MEMO_TIMELINE_NODE", id);
        return id;
    }

    public void updateMemoTimelineNode(MemoTimelineNode node) {
        BaseDBManager.getInstance().getDaoSession().getMemoTimelineNodeDao().update(node);
        if (node.getId() != null) {
            recordBackupState("updateMemoTimelineNode", "MEMO_TIMELINE_NODE", node.getId());
        }
    }

    public void deleteMemoTimelineNode(MemoTimelineNode node) {
        // Soft-deletes one node only; its items keep their own flags.
        node.setIsDeleted(true);
        BaseDBManager.getInstance().getDaoSession().getMemoTimelineNodeDao().update(node);
        if (node.getId() != null) {
            recordBackupState("deleteMemoTimelineNode", "MEMO_TIMELINE_NODE", node.getId());
        }
    }

    public long insertMemoTimelineItem(MemoTimelineItem item) {
        // New items default to isDeleted = false when the caller left it null.
        if (item.getIsDeleted() == null) {
            item.setIsDeleted(false);
        }
        long id = BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().insertOrReplace(item);
        recordBackupState("insertMemoTimelineItem", "MEMO_TIMELINE_ITEM", id);
        return id;
    }

    public void updateMemoTimelineItem(MemoTimelineItem item) {
        BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().update(item);
        if (item.getId() != null) {
            recordBackupState("updateMemoTimelineItem", "MEMO_TIMELINE_ITEM", item.getId());
        }
    }

    public void deleteMemoTimelineItem(MemoTimelineItem item) {
        item.setIsDeleted(true);
        BaseDBManager.getInstance().getDaoSession().getMemoTimelineItemDao().update(item);
        if (item.getId() != null) {
            recordBackupState("deleteMemoTimelineItem", "MEMO_TIMELINE_ITEM", item.getId());
        }
    }

    // --- 备忘录待办操作 ---

    public long insertReminder(Reminder item) {
        // A positive caller id is kept, so the insertOrReplace overwrites that reminder; otherwise
        // the current millisecond becomes the key.
        if (item.id <= 0) {
            item.id = Calendar.getInstance().getTimeInMillis();
        }
        long id = BaseDBManager.getInstance().getDaoSession().getReminderDao().insertOrReplace(item);
        recordBackupState("insertReminder", "REMINDER", id);
        return id;
    }

    public void updateReminder(Reminder item) {
        BaseDBManager.getInstance().getDaoSession().getReminderDao().update(item);
        recordBackupState("updateReminder", "REMINDER", item.id);
    }

    public void deleteReminder(Reminder item) {
        // Status -1 excludes the reminder from getReminder; any other status, such as 0 or 1,
        // still matches there.
        item.status = INVALID_STATUS;
        BaseDBManager.getInstance().getDaoSession().getReminderDao().update(item);
        recordBackupState("deleteReminder", "REMINDER", item.id);
    }

    public Reminder getReminder(long ownerId, int type) {
        // Looks up one reminder for an owner and type that is not cancelled; greenDAO's unique()
        // throws if more than one such row exists and returns null if none does.
        return BaseDBManager.getInstance().getDaoSession().getReminderDao().queryBuilder()
                .where(ReminderDao.Properties.OwnerId.eq(ownerId),
                        ReminderDao.Properties.Type.eq(type),
                        ReminderDao.Properties.Status.notEq(INVALID_STATUS))
                .unique();
    }

    public void cancelReminder(long ownerId) {
        // Only type 0 reminders are handled; the row is soft-deleted first, then calendar events
        // with the reminder's title are removed.
        Reminder r = getInstance().getReminder(ownerId, 0);
        if (r != null) {
            getInstance().deleteReminder(r);
            CalendarSync.deleteEventsByTitle(ActivityStackManager.getApplication(), r.title);
        }
    }

    public void rescheduleTodoReminder(MemoTodo todo) {
        Reminder r = getInstance().getReminder(todo.id, 0);
        if (r != null) {
            r.status = 0;
            getInstance().updateReminder(r);
            CalendarSync.addEvent(ActivityStackManager.getApplication(), r.title, r.content,
                    CalendarSync.computeReminderTime(todo, r), r.priDay, CalendarSync.toRecurrenceRule(todo.repeatRule));
        }
    }

    public void rescheduleGroupReminders(long groupId) {
        List<MemoTodo> todos = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.GroupId.eq(groupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .list();
        if (todos != null) for (MemoTodo t : todos) rescheduleTodoReminder(t);
    }

    /**
     * Sets status 1 and removes the matching calendar events; the reminder still counts as active
     * for getReminder, since only -1 is excluded.
     */
    public void completeReminder(long ownerId) {
        Reminder r = getInstance().getReminder(ownerId, 0);
        if (r != null) {
            r.status = 1;
            getInstance().updateReminder(r);
            CalendarSync.deleteEventsByTitle(ActivityStackManager.getApplication(), r.title);
        }
    }

    public void cancelGroupReminders(long groupId) {
        List<MemoTodo> todos = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.GroupId.eq(groupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .list();
        if (todos != null) for (MemoTodo t : todos) cancelReminder(t.id);
    }

    public void completeGroupTodos(long groupId) {
        List<MemoTodo> todos = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.GroupId.eq(groupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .list();
        if (todos != null) for (MemoTodo t : todos) completeReminder(t.id);
    }

    /**
     * Groups with status 0, in ascending orderNum and then creation date.
     */
    public ArrayList<MemoTodoGroup> getActiveTodoGroups() {
        List<MemoTodoGroup> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().queryBuilder()
                .where(MemoTodoGroupDao.Properties.Status.eq(0))
                .orderAsc(MemoTodoGroupDao.Properties.OrderNum)
                .orderAsc(MemoTodoGroupDao.Properties.CreateDate)
                .list();
        return new ArrayList<>(data);
    }

    public ArrayList<MemoTodoGroup> getOpenTodoGroups() {
        List<MemoTodoGroup> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().queryBuilder()
                .where(MemoTodoGroupDao.Properties.Status.eq(1))
                .orderAsc(MemoTodoGroupDao.Properties.OrderNum)
                .orderAsc(MemoTodoGroupDao.Properties.CreateDate)
                .list();
        return new ArrayList<>(data);
    }

    public MemoTodoGroup getTodoGroupById(Long id) {
        // Returns null for an unknown id or a group with status -1; the ordering has no effect on
        // a single-row result.
        return BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().queryBuilder()
                .where(MemoTodoGroupDao.Properties.Id.eq(id), MemoTodoGroupDao.Properties.Status.notEq(INVALID_STATUS))
                .orderAsc(MemoTodoGroupDao.Properties.OrderNum)
                .orderAsc(MemoTodoGroupDao.Properties.CreateDate)
                .unique();
    }

    public long insertTodoGroup(MemoTodoGroup item) {
        // The 1 ms pause means two calls in a row read different millisecond keys, which matters
        // because the plain insert fails on a duplicate key.
        SystemClock.sleep(1);
        item.id = Calendar.getInstance().getTimeInMillis();
        long id = BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().insert(item);
        recordBackupState("insertTodoGroup", "memotodogroup", id);
        return id;
    }

    public long insertTodo(MemoTodo item) {
        // Same millisecond-key scheme as insertTodoGroup; the group id set by the caller is kept.
        SystemClock.sleep(1);
        item.id = Calendar.getInstance().getTimeInMillis();
        long id = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().insert(item);
        recordBackupState("insertMemoTodo", "memotodo2", id);
        return id;
    }

    public void updateTodo(MemoTodo item) {
        BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().update(item);
        recordBackupState("updateMemoTodo", "memotodo2", item.id);
    }

    public void deleteTodo(long id) {
        cancelReminder(id);
        MemoTodo item = getTodoById(id);
        if (item == null) {
            recordBackupState("deleteMemoTodo", "memotodo2", id);
            return;
        }
        item.status = INVALID_STATUS;
        item.updateDate = (DateHelper.formatDate(new Date()));
        BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().update(item);
        recordBackupState("deleteMemoTodo", "memotodo2", item.id);
    }

    public void updateTodoGroup(MemoTodoGroup item) {
        BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().update(item);
        recordBackupState("updateMemoTodoGroup", "memotodogroup", item.id);
    }

    public void deleteTodoGroup(MemoTodoGroup group) {
        group.status = INVALID_STATUS;
        BaseDBManager.getInstance().getDaoSession().getMemoTodoGroupDao().update(group);
        recordBackupState("deleteMemoTodoGroup", "memotodogroup", group.id);
    }

    /**
     * 根据待办分组id删除所有事务
     *
     * @param todoGroupId
     */
    public void deleteTodosByGroupId(long todoGroupId) {
        cancelGroupReminders(todoGroupId);
        AbstractDao<MemoTodo, Long> dao = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao();
        List<MemoTodo> items = dao.queryBuilder().where(MemoTodoDao.Properties.GroupId.eq(todoGroupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS)).list();
        java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (MemoTodo item : items) {
                ids.add(item.id);
                item.status = INVALID_STATUS;
                item.updateDate = (DateHelper.formatDate(new Date()));
            }
            dao.updateInTx(items);
        }
        if (!ids.isEmpty()) {
            recordBackupStates("deleteMemoTodoByGroupId", "memotodo2", ids);
        }
    }

    public MemoTodo getTodoById(Long id) {
        return BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.Id.eq(id), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .orderAsc(MemoTodoDao.Properties.OrderNum)
                .orderAsc(MemoTodoDao.Properties.CreateDate)
                .unique();
    }

    public ArrayList<MemoTodo> getTodosByGroup(Context context, long groupId, boolean synsCalendar) {
        List<MemoTodo> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.GroupId.eq(groupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .orderAsc(MemoTodoDao.Properties.Status)
                .orderAsc(MemoTodoDao.Properties.OrderNum)
                .orderDesc(MemoTodoDao.Properties.UpdateDate)
                .list();
        return new ArrayList<>(data);
    }

    public ArrayList<MemoTodo> getTodayTodosExcludingGroups(Context context, Calendar targetCal, long groupId, boolean synsCalendar) {
        List<MemoTodo> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.GroupId.eq(groupId), MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .orderAsc(MemoTodoDao.Properties.Status)
                .orderAsc(MemoTodoDao.Properties.OrderNum)
                .orderDesc(MemoTodoDao.Properties.CreateDate)
                .orderDesc(MemoTodoDao.Properties.Id)
                .list();
        ArrayList<MemoTodoGroup> groups = getOpenTodoGroups();
        ArrayList<MemoTodo> todos = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            boolean containerGroup = false;
            for (MemoTodoGroup group : groups) {
                if (data.get(i).groupId == group.id) {
                    containerGroup = true;
                    break;
                }
            }
            if (containerGroup) {
                continue;
            }
            MemoTodo item = data.get(i);
            if (DateUtils2.isTodoDueOnDate(context, targetCal, item, synsCalendar)) {
                todos.add(item);
            }
        }
        return todos;
    }

    /**
     * 获取指定日期的待办事项
     */
    public ArrayList<MemoTodo> getTodayTodos(Context context, Calendar targetCal, boolean synsCalendar) {
        List<MemoTodo> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoDao().queryBuilder()
                .where(MemoTodoDao.Properties.Status.notEq(INVALID_STATUS))
                .orderAsc(MemoTodoDao.Properties.GroupId)
                .orderAsc(MemoTodoDao.Properties.Status)
                .orderAsc(MemoTodoDao.Properties.OrderNum)
                .orderDesc(MemoTodoDao.Properties.CreateDate)
                .orderDesc(MemoTodoDao.Properties.Id)
                .list();

        ArrayList<MemoTodoGroup> groups = getOpenTodoGroups();
        ArrayList<MemoTodo> todos = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            boolean containerGroup = false;
            for (MemoTodoGroup group : groups) {
                if (data.get(i).groupId == group.id) {
                    containerGroup = true;
                    break;
                }
            }
            if (containerGroup) {
                continue;
            }

            MemoTodo item = data.get(i);
            if (DateUtils2.isTodoDueOnDate(context, targetCal, item, synsCalendar)) {
                todos.add(item);
            }
        }

        return todos;
    }

    // --- 待办执行记录操作 ---

    public long insertTodoRecord(MemoTodoRecord item) {
        // Plain insert with a millisecond key, so two records created in the same millisecond
        // collide.
        item.id = Calendar.getInstance().getTimeInMillis();
        long id = BaseDBManager.getInstance().getDaoSession().getMemoTodoRecordDao().insert(item);
        recordBackupState("insertTodoRecord", "memotodorecord2", id);
        return id;
    }

    public void deleteTodoRecord(MemoTodoRecord item) {
        item.setIsDeleted(1);
        BaseDBManager.getInstance().getDaoSession().getMemoTodoRecordDao().update(item);
        recordBackupState("deleteTodoRecord", "memotodorecord2", item.id);
    }

    public ArrayList<MemoTodoRecord> getTodoRecordsByDate(long item, String date) {
        List<MemoTodoRecord> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoRecordDao().queryBuilder()
                .where(MemoTodoRecordDao.Properties.TodoId.eq(item), MemoTodoRecordDao.Properties.ExcuteDate.eq(date), MemoTodoRecordDao.Properties.Minites.eq(0), MemoTodoRecordDao.Properties.IsDeleted.eq(0))
                .orderDesc(MemoTodoRecordDao.Properties.CreateDate)
                .orderDesc(MemoTodoRecordDao.Properties.Id)
                .list();

        return new ArrayList<>(data);
    }

    public ArrayList<MemoTodoRecord> getTodoRecordsByTodo(long item) {
        // Same as getTodoRecordsByDate without the date filter.
        List<MemoTodoRecord> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoRecordDao().queryBuilder()
                .where(MemoTodoRecordDao.Properties.TodoId.eq(item), MemoTodoRecordDao.Properties.Minites.eq(0), MemoTodoRecordDao.Properties.IsDeleted.eq(0))
                .orderDesc(MemoTodoRecordDao.Properties.CreateDate)
                .orderDesc(MemoTodoRecordDao.Properties.Id)
                .list();

        return new ArrayList<>(data);
    }

    public ArrayList<MemoTodoRecord> getTodoRecordPage(int page, int size) {
        List<MemoTodoRecord> data = BaseDBManager.getInstance().getDaoSession().getMemoTodoRecordDao().queryBuilder()
                .where(MemoTodoRecordDao.Properties.IsDeleted.eq(0))
                .orderDesc(MemoTodoRecordDao.Properties.ExcuteDate)
                .orderDesc(MemoTodoRecordDao.Properties.CreateDate)
                .offset((page - 1) * size)
                .limit(size)
                .list();
        return new ArrayList<>(data);
    }


    // --- 聚合上传辅助 ---

    public Observable<List<MemoItem>> observeUnsyncedMemoItems() {
        // Emits the media memo items (type 1 or 2) that are not deleted and are either unsynced or
        // still local; the result matches the memo-item part of observeUnsyncedCount.
        return Observable.create((ObservableOnSubscribe<List<MemoItem>>) e -> {
            List<MemoItem> list = new ArrayList<>();
            // Clearing the DAO session drops its cached entities, so the query builds fresh
            // objects from the database instead of reusing earlier instances.
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<MemoItem> rawData = BaseDBManager.getInstance().getDaoSession().getMemoItemDao().queryBuilder()
                        .where(MemoItemDao.Properties.Type.in(1, 2), MemoItemDao.Properties.IsDeleted.eq(0))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    for (MemoItem item : rawData) {
                        if (item.getSync() == 0 || isLocalMediaPath(item.getContent())) {
                            list.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // On failure the list gathered so far, usually empty, is still emitted and the stream
            // completes normally.
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<DecDay>> observeDecDays() {
        // Emits DecDays with bgType 1, sync 0 and not deleted, the same rows observeUnsyncedCount
        // counts.
        return Observable.create((ObservableOnSubscribe<List<DecDay>>) e -> {
            List<DecDay> list = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<DecDay> rawData = BaseDBManager.getInstance().getDaoSession().getDecDayDao().queryBuilder()
                        .where(DecDayDao.Properties.BgType.eq(1), DecDayDao.Properties.Sync.eq(0), DecDayDao.Properties.IsDeleted.eq(0))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    list.addAll(rawData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NoteItem>> observeUnsyncedNoteItems() {
        // Emits image-type note items (type 1) that are not deleted and are unsynced or still
        // local.
        return Observable.create((ObservableOnSubscribe<List<NoteItem>>) e -> {
            List<NoteItem> list = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<NoteItem> rawData = BaseDBManager.getInstance().getDaoSession().getNoteItemDao().queryBuilder()
                        .where(NoteItemDao.Properties.Type.eq(1), NoteItemDao.Properties.IsDeleted.eq(0))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    for (NoteItem item : rawData) {
                        if (item.getSync() == 0 || isLocalMediaPath(item.getContent())) {
                            list.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits diaries not deleted whose isAllResUpload flag is false.
     */
    public Observable<List<MoodaDiary>> observeUnuploadedDiaries() {
        return Observable.create((ObservableOnSubscribe<List<MoodaDiary>>) e -> {
            List<MoodaDiary> list = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<MoodaDiary> rawData = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                        .where(MoodaDiaryDao.Properties.IsAllResUpload.eq(false), MoodaDiaryDao.Properties.IsDeleted.eq(false))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    list.addAll(rawData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits moods with isUpload false and isDelete false.
     */
    public Observable<List<Mood>> observeUploadableMoods() {
        return Observable.create((ObservableOnSubscribe<List<Mood>>) e -> {
            List<Mood> list = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<Mood> rawData = BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder()
                        .where(MoodDao.Properties.IsUpload.eq(false), MoodDao.Properties.IsDelete.eq(false))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    list.addAll(rawData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits stickers with storageType 2 that are neither uploaded nor deleted.
     */
    public Observable<List<MoodSticker>> observeStickersToUpload() {
        return Observable.create((ObservableOnSubscribe<List<MoodSticker>>) e -> {
            List<MoodSticker> list = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<MoodSticker> rawData = BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().queryBuilder()
                        .where(MoodStickerDao.Properties.StorageType.eq(2), MoodStickerDao.Properties.IsUpload.eq(false), MoodStickerDao.Properties.IsDelete.eq(false))
                        .list();
                if (rawData != null && !rawData.isEmpty()) {
                    list.addAll(rawData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    // --- Mood Sticker 操作 ---

    public void updateMoodSticker(MoodSticker item) {
        BaseDBManager.getInstance().getDaoSession().getMoodStickerDao().update(item);
        // Records the update under the method label "uploadMoodSticker" for the mood_sticker
        // table.
        recordBackupState("uploadMoodSticker", "mood_sticker", item.getId());
    }


    // --- Mooda Diary 操作 ---

    public void updateMoodaDiary(MoodaDiary item) {
        // Records the update under the "diary" table label.
        BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().update(item);
        recordBackupState("updateMoodaDiary", "diary", item.getId());
    }

    public List<MoodaDiary> getAllMoodaDiaries() {
        // Returns diaries whose isDeleted column equals 0, with no ordering; a null result becomes
        // an empty list.
        List<MoodaDiary> data = BaseDBManager.getInstance().getDaoSession().getMoodaDiaryDao().queryBuilder()
                .where(MoodaDiaryDao.Properties.IsDeleted.eq(0))
                .list();
        return data == null ? new ArrayList<>() : data;
    }

    // --- 心情操作 ---

    public void updateMood(Mood item) {
        // Records the update under the "mood" table label.
        BaseDBManager.getInstance().getDaoSession().getMoodDao().update(item);
        recordBackupState("updateMood", "mood", item.getId());
    }


    // --- 舒尔特方格操作 ---
    public SchulteGridAccumulate getSchulteGridAccumulate(String schulteGridType) {
        // The SELECT list is built from the DAO's column names: row count, the sum of Times, the
        // average of AvgCostTime and the minimum of BestCostTime.
        String selectColumn = " count (*) as totalDays ";
        selectColumn += " , " + " sum(" + SchulteGridRecordDao.Properties.Times.columnName + ") as totalTimes ";
        selectColumn += " , " + " avg(" + SchulteGridRecordDao.Properties.AvgCostTime.columnName + ") as totalAvgCostTime ";
        selectColumn += " , " + " min(" +SchulteGridRecordDao.Properties.BestCostTime.columnName + ") as totalBestCostTime ";
        String sql = " where " + SchulteGridRecordDao.Properties.SchulteType.columnName + "=?";
        // Produces "select count (*) as totalDays , sum(...) ... from SCHULTE_GRID_RECORD where
        // <type column>=?", with the type bound as a parameter instead of joined into the string.
        sql = "select" + selectColumn + " from SCHULTE_GRID_RECORD" + sql;

        Cursor cu = BaseDBManager.getInstance().getDaoSession().getDatabase()
                .rawQuery(sql, new String[]{schulteGridType});

        SchulteGridAccumulate schulteGridAccumulate = new SchulteGridAccumulate();
        // An aggregate query always returns one row; with no matching records the count is 0 and
        // the other three aggregates are SQL NULL.
        if (cu.moveToNext()) {
            schulteGridAccumulate.totalDays = cu.getInt(0);
            schulteGridAccumulate.totalTimes = cu.getInt(1);
            // The average is read with getLong, so any fractional part is dropped, for example
            // 1234.6 becomes 1234.
            schulteGridAccumulate.totalAvgCostTime = cu.getLong(2);
            schulteGridAccumulate.totalBestCostTime = cu.getLong(3);
        }
        cu.close();

        return schulteGridAccumulate;
    }

    public long insertSchulteGridRecord(SchulteGridRecord schulteGridRecord) {
        // Replaces any record with the same key, then records the returned id.
        long id = BaseDBManager.getInstance().getDaoSession().getSchulteGridRecordDao().insertOrReplace(schulteGridRecord);
        recordBackupState("insertSchulteGridRecord", "SCHULTE_GRID_RECORD", id);
        return id;
    }

    public void updateSchulteGridRecord(SchulteGridRecord schulteGridRecord) {
        BaseDBManager.getInstance().getDaoSession().getSchulteGridRecordDao().update(schulteGridRecord);
        Long id = schulteGridRecord.getId();
        if (id != null) {
            recordBackupState("updateSchulteGridRecord", "SCHULTE_GRID_RECORD", id);
        }
    }

    public SchulteGridRecord getSchulteGridRecord(String recordDate, String schulteGridType) {
        // One record per date and type; greenDAO's unique() throws if two rows share both, and
        // returns null if none does.
        return BaseDBManager.getInstance().getDaoSession().getSchulteGridRecordDao()
                .queryBuilder()
                .where(SchulteGridRecordDao.Properties.RecordDate.eq(recordDate),
                        SchulteGridRecordDao.Properties.SchulteType.eq(schulteGridType))
                .unique();
    }

    // --- Memo 特殊异步查询 ---

    public Observable<List<Memo>> observeWallMemos() {
         // Emits memos with status "common" whose wall field is local, the same set
         // observeUnsyncedCount counts for memos.
         return Observable.create((ObservableOnSubscribe<List<Memo>>) e -> {
            List<Memo> rawData = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<Memo> memos = BaseDBManager.getInstance().getDaoSession().getMemoDao().queryBuilder()
                        .where(MemoDao.Properties.MStatus.eq("common"))
                        .list();
                if (memos != null) {
                    for (Memo memo : memos) {
                        if (isLocalMediaPath(memo.getMWallId())) {
                            rawData.add(memo);
                        }
                    }
                }
            } catch (Exception ex) { ex.printStackTrace(); }
            e.onNext(rawData);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<List<Note>> observeWallNotes() {
        // Emits live notes (status 0) whose image URL is local.
        return Observable.create((ObservableOnSubscribe<List<Note>>) e -> {
            List<Note> rawData = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<Note> allNotes = BaseDBManager.getInstance().getDaoSession().getNoteDao().queryBuilder()
                        .where(NoteDao.Properties.Status.eq(0))
                        .list();
                if (allNotes != null) {
                    for (Note note : allNotes) {
                        if (isLocalMediaPath(note.getImgUrl())) {
                            rawData.add(note);
                        }
                    }
                }
            } catch (Exception ex) { ex.printStackTrace(); }
            e.onNext(rawData);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    // --- Memo/Todo 数据库操作 ---

    /**
     * 创建待办事务对象 (不写入数据库)
     */
    public static MemoTodo createTodo(long groupId, String content, int status, String createDate) {
        MemoTodo todo = new MemoTodo();
        todo.groupId = (groupId);
        todo.content = (content);
        todo.status = (status);
        todo.createDate = (createDate);
        todo.startDate = (createDate);
        return todo;
    }

    // --- Memo 互动与展示 ---

    public Observable<List<Memo>> observeMemosByContent(String content) {
        // The text is used as the whole LIKE pattern, so the caller must add any % wildcards;
        // matches are ordered by mOrder, then newest update time.
        return Observable.create((ObservableOnSubscribe<List<Memo>>) e -> {
            List<Memo> text = new ArrayList<>();
            BaseDBManager.getInstance().getDaoSession().clear();
            try {
                List<Memo> memos = BaseDBManager.getInstance().getDaoSession().getMemoDao().queryBuilder()
                        .where(MemoDao.Properties.MStatus.eq("common"), MemoDao.Properties.MContent.like(content))
                        .orderAsc(MemoDao.Properties.MOrder)
                        .orderDesc(MemoDao.Properties.MUpdatedTime)
                        .list();
                if (memos != null && !memos.isEmpty()) {
                    text.addAll(memos);
                }
            } catch (Exception ex) { ex.printStackTrace(); }
            e.onNext(text);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // --- 备份流水记录 ---
    private void recordBackupState(String method, String table, long id) {
        // Logs the method name at error level, then passes method, table and id on to
        // BaseDBManager.
        Log.e("time-DBManager", method, null);
        BaseDBManager.getInstance().markBackupStateByMethod(method, table, id);
    }
    private void recordBackupStates(String method, String table, ArrayList<Long> ids) {
        Log.e("time-DBManager", method, null);
        // A null list returns after the log line; null ids inside the list are skipped, and each
        // remaining id is marked separately.
        if (ids == null) return;
        for (Long id : ids) {
            if (id != null) {
                BaseDBManager.getInstance().markBackupStateByMethod(method, table, id);
            }
        }
    }
    /**
     * Variant for rows keyed by a string rather than a long id.
     */
    private void recordBackupStateByString(String method, String table, String key) {
        Log.e("time-DBManager", method, null);
        BaseDBManager.getInstance().markBackupStateByMethod(method, table, key);
    }
}
