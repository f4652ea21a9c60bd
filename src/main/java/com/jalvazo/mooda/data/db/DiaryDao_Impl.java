/*
 * Stores and loads Diary objects in the SQLite table `diary` through Room, with one Diary field
 * per column. The constructor builds three statement adapters that share the RoomDatabase:
 * insert-or-replace, delete by id, and update by id. Each write method runs its adapter over the
 * whole varargs array inside one transaction. Each read method acquires a pooled RoomSQLiteQuery,
 * binds its arguments, runs it with DBUtil.query, finds each column's index by name, and copies
 * rows into new Diary objects, closing the cursor and releasing the statement in a finally block.
 * Every read filters on `isDeleted` = 0, booleans are stored as 0/1 integers, and null strings as
 * SQL NULL.
 */
package com.jalvazo.mooda.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DiaryDao against one RoomDatabase, given at construction and shared by all methods
 * for queries and transactions.
 */
@SuppressWarnings("unchecked")
public final class DiaryDao_Impl implements DiaryDao {
  /**
   * The database every query and transaction in this class runs against; the three adapters are
   * built on it too, so they write to the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Diary rows; on a primary key clash, SQLite's OR REPLACE removes the old row and
   * inserts the new one in its place.
   */
  private final EntityInsertionAdapter<Diary> __insertionAdapterOfDiary;

  /**
   * Deletes rows by `id` alone; the other Diary fields play no part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<Diary> __deletionAdapterOfDiary;

  /**
   * Rewrites every column of the row whose `id` equals the Diary's id, and aborts the statement on
   * a constraint error.
   */
  private final EntityDeletionOrUpdateAdapter<Diary> __updateAdapterOfDiary;

  @SuppressWarnings("deprecation")
  public DiaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiary = new EntityInsertionAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind below; for example
        // `moodTitle` is placeholder 3 and `updatedAt` is 14, so adding or moving a column means
        // renumbering every bind call.
        return "INSERT OR REPLACE INTO `diary` (`id`,`moodid`,`moodTitle`,`alreadyInitHoliday`,`alreadyUploadToServer`,`content`,`createdAt`,`emptyMood`,`image_url`,`isDeleted`,`isHide`,`isHoliday`,`tickers`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Diary value) {
        // The id is bound as given, so inserting a Diary whose id already exists overwrites that
        // row.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMoodid());
        // A null title is written as SQL NULL through bindNull instead of being passed to
        // bindString; the reads below turn NULL back into null.
        if (value.getMoodTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMoodTitle());
        }
        final int _tmp;
        // Booleans have no SQLite type, so true is stored as 1 and false as 0; the reads treat any
        // nonzero value as true.
        _tmp = value.isAlreadyInitHoliday() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlreadyUploadToServer() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        // The creation time is stored as whatever string the Diary holds; nothing here parses or
        // checks its format.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        final int _tmp_2;
        _tmp_2 = value.isEmptyMood() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // Same null handling as the other string columns: null becomes SQL NULL at placeholder 9.
        if (value.getImage_url() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage_url());
        }
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isHide() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isHoliday() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        // Tickers are stored as one string column, placeholder 13.
        if (value.getTickers() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTickers());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedAt());
        }
      }
    };
    // Deletion needs only the primary key, so this adapter binds a single argument.
    this.__deletionAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `diary` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Diary value) {
        // A Diary whose id matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: the same 14 column values as the insert, plus the id again for the WHERE
    // clause.
    this.__updateAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw; that exception leaves update() before
        // setTransactionSuccessful, so rows changed earlier in the same call are rolled back.
        return "UPDATE OR ABORT `diary` SET `id` = ?,`moodid` = ?,`moodTitle` = ?,`alreadyInitHoliday` = ?,`alreadyUploadToServer` = ?,`content` = ?,`createdAt` = ?,`emptyMood` = ?,`image_url` = ?,`isDeleted` = ?,`isHide` = ?,`isHoliday` = ?,`tickers` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Diary value) {
        // Placeholders 1 to 14 follow the same column order as the insert statement and must stay
        // in step with it.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMoodid());
        if (value.getMoodTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMoodTitle());
        }
        final int _tmp;
        _tmp = value.isAlreadyInitHoliday() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlreadyUploadToServer() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        final int _tmp_2;
        _tmp_2 = value.isEmptyMood() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getImage_url() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage_url());
        }
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isHide() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isHoliday() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        if (value.getTickers() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTickers());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedAt());
        }
        // Placeholder 15 is the WHERE key, taken from the same id as the SET clause, so an update
        // never moves a row to a new id; a Diary with no matching row changes zero rows.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a long, boolean or String and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes every given Diary in one transaction, so either all matching rows go or, if a
   * statement throws, none do; an empty array commits a transaction that changes nothing.
   */
  @Override
  public void delete(final Diary... diary) {
    // Room's check against running this blocking call inside a suspending transaction, done before
    // the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per Diary, binding each one's id in turn.
      __deletionAdapterOfDiary.handleMultiple(diary);
      // Marks the transaction for commit; an exception skips this line, and endTransaction in the
      // finally block then rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces every given Diary atomically; no row ids are returned, so the caller keeps
   * the ids it bound.
   */
  @Override
  public void insert(final Diary... diary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE once per element inside the open transaction.
      __insertionAdapterOfDiary.insert(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the non-deleted Diary with the smallest id, or null when there is none; ORDER BY `id`
   * with LIMIT 1 picks that single row.
   */
  @Override
  public Diary min() {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0 ORDER BY `id` LIMIT 1";
    // Takes a statement from Room's pool with zero arguments; it must be released in the finally
    // block so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read, so the order of
      // columns returned by SELECT * does not matter; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final Diary _result;
      // moveToFirst returns false for an empty result, which sends the method to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new com.jalvazo.mooda.data.db.Diary();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        // isNull is checked first so a stored NULL comes back as null and not as a string.
        _result.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        // Any nonzero stored value reads as true; a stored 2, for example, becomes true.
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _result.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _result.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _result.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _result.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _result.setEmptyMood(_tmpEmptyMood);
        _result.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _result.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _result.setHoliday(_tmpIsHoliday);
        _result.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _result.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether reading succeeded or threw: the cursor is closed first, then the pooled
      // statement is returned.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns non-deleted diaries whose id lies in the inclusive range from..to, in no order set by
   * SQL; for example from=3, to=5 matches ids 3, 4 and 5, while from=5, to=3 matches nothing and
   * yields an empty list.
   */
  @Override
  public List<Diary> select(final long from, final long to) {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `id` BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind positions count from 1, so from fills the first ? and to the second.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // getCount sizes the list to the number of matched rows, so no resizing is needed while
      // filling it.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reads every row, and an empty result
      // leaves the list empty, not null.
      while(_cursor.moveToNext()) {
        final Diary _item;
        _item = new com.jalvazo.mooda.data.db.Diary();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        _item.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _item.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _item.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _item.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _item.setEmptyMood(_tmpEmptyMood);
        _item.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _item.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _item.setHoliday(_tmpIsHoliday);
        _item.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _item.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
        // Each row becomes its own new Diary; nothing is reused between iterations.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every diary whose `isDeleted` is 0, in no order set by SQL; it returns an empty list
   * rather than null when there are none.
   */
  @Override
  public List<Diary> selectAll() {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // Same row-to-Diary copying as the range select; only the WHERE clause differs.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
        _item = new com.jalvazo.mooda.data.db.Diary();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        _item.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _item.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _item.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _item.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _item.setEmptyMood(_tmpEmptyMood);
        _item.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _item.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _item.setHoliday(_tmpIsHoliday);
        _item.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _item.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns non-deleted diaries whose upload flag equals isUpload, compared as the integer 1 or 0.
   */
  @Override
  public List<Diary> selectAlreadyUpload(final boolean isUpload) {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `alreadyUploadToServer` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, so a row holding any other nonzero value matches neither
    // call, even though it reads back as true.
    _tmp = isUpload ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // An empty match yields an empty list, not null.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
        _item = new com.jalvazo.mooda.data.db.Diary();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        _item.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _item.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _item.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _item.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _item.setEmptyMood(_tmpEmptyMood);
        _item.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _item.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _item.setHoliday(_tmpIsHoliday);
        _item.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _item.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The argument is compared with `moodid`, not with the diary's own `id`, so the list holds every
   * non-deleted diary for that mood, possibly several.
   */
  @Override
  public List<Diary> selectFromMoodId(final long id) {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `moodid` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the mood id to the only placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // Rows come back in no order set by SQL, and the list is empty when the mood has no diaries.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
        _item = new com.jalvazo.mooda.data.db.Diary();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        _item.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _item.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _item.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _item.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _item.setEmptyMood(_tmpEmptyMood);
        _item.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _item.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _item.setHoliday(_tmpIsHoliday);
        _item.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _item.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted diaries whose upload flag is exactly 0; no Diary objects are built.
   */
  @Override
  public int selectNotUploadCount() {
    final String _sql = "SELECT COUNT(1) FROM `diary` WHERE `isDeleted` = 0 AND `alreadyUploadToServer` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns one row even when nothing matches, so the value is normally read from column
      // 0; the else branch gives 0 if no row comes back.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Updates the given diaries in one transaction and returns how many rows changed; for example 3
   * diaries of which 2 exist in the table return 2.
   */
  @Override
  public int update(final Diary... diary) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per Diary and sums the rows each statement changed; a
      // Diary with no matching id adds 0.
      _total += __updateAdapterOfDiary.handleMultiple(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    // The total is returned only after endTransaction, and only when no statement threw; on an
    // exception nothing is returned and the batch is rolled back.
    return _total;
  }

  /**
   * Loads one diary by id, returning null when the id is absent or the row's `isDeleted` is not 0,
   * so a row flagged as deleted cannot be read back here.
   */
  @Override
  public Diary select(final long id) {
    final String _sql = "SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `id` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id to the single placeholder of the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoodid = CursorUtil.getColumnIndexOrThrow(_cursor, "moodid");
      final int _cursorIndexOfMoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moodTitle");
      final int _cursorIndexOfAlreadyInitHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyInitHoliday");
      final int _cursorIndexOfAlreadyUploadToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyUploadToServer");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfEmptyMood = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyMood");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
      final int _cursorIndexOfTickers = CursorUtil.getColumnIndexOrThrow(_cursor, "tickers");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final Diary _result;
      // Only the first matched row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new com.jalvazo.mooda.data.db.Diary();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setMoodid(_cursor.getLong(_cursorIndexOfMoodid));
        _result.setMoodTitle(_cursor.isNull(_cursorIndexOfMoodTitle) ? null : _cursor.getString(_cursorIndexOfMoodTitle));
        final boolean _tmpAlreadyInitHoliday;
        _tmpAlreadyInitHoliday = _cursor.getInt(_cursorIndexOfAlreadyInitHoliday) != 0;
        _result.setAlreadyInitHoliday(_tmpAlreadyInitHoliday);
        final boolean _tmpAlreadyUploadToServer;
        _tmpAlreadyUploadToServer = _cursor.getInt(_cursorIndexOfAlreadyUploadToServer) != 0;
        _result.setAlreadyUploadToServer(_tmpAlreadyUploadToServer);
        _result.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
        _result.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
        final boolean _tmpEmptyMood;
        _tmpEmptyMood = _cursor.getInt(_cursorIndexOfEmptyMood) != 0;
        _result.setEmptyMood(_tmpEmptyMood);
        _result.setImage_url(_cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl));
        final boolean _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsHide;
        _tmpIsHide = _cursor.getInt(_cursorIndexOfIsHide) != 0;
        _result.setHide(_tmpIsHide);
        final boolean _tmpIsHoliday;
        _tmpIsHoliday = _cursor.getInt(_cursorIndexOfIsHoliday) != 0;
        _result.setHoliday(_tmpIsHoliday);
        _result.setTickers(_cursor.isNull(_cursorIndexOfTickers) ? null : _cursor.getString(_cursorIndexOfTickers));
        _result.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
      } else {
        // No row matched, so the method returns null instead of an empty Diary.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled statement in the same order as the other reads,
      // even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
