/*
 * Keeps search history in tb_search. Each row holds a keyword, a recordTime, a count and an id.
 * Insert, update and delete each run in their own transaction, with the same begin, mark-success
 * and end-in-finally pattern, so an exception rolls the write back. getRecentSearches returns the
 * 20 newest rows by recordTime, and getRecordByKeyword returns one matching row or null. The three
 * statement adapters are built once in the constructor and shared by all calls.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivaza.idphoto.bean.SearchRecordBean;

import java.util.ArrayList;
import java.util.List;

public final class SearchDaoImpl implements SearchDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<SearchRecordBean> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<SearchRecordBean> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<SearchRecordBean> updateAdapter;

  public SearchDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SearchRecordBean>(database) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict throws rather than replacing the row. The exception
        // reaches insertRecord, whose finally then rolls back. As in the other DAO, nullif makes
        // an id of 0 bind as NULL so SQLite assigns the key.
        return "INSERT OR ABORT INTO `tb_search` (`keyword`,`recordTime`,`count`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchRecordBean value) {
        if (value.getKeyword() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getKeyword());
        }
        statement.bindLong(2, value.getRecordTime());
        statement.bindLong(3, value.getCount());
        // Position 4 feeds nullif, so a fresh bean with id 0 gets a generated key.
        statement.bindLong(4, value.getId());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchRecordBean>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_search` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchRecordBean value) {
        // Deletion matches on id alone; keyword, time and count are not bound.
        statement.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SearchRecordBean>(database) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, so the key itself never changes. A bean whose
        // id matches no row updates nothing and does not throw.
        return "UPDATE OR ABORT `tb_search` SET `keyword` = ?,`recordTime` = ?,`count` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchRecordBean value) {
        if (value.getKeyword() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getKeyword());
        }
        statement.bindLong(2, value.getRecordTime());
        statement.bindLong(3, value.getCount());
        // Positions 4 and 5 both take the same id: 4 for the SET clause and 5 for the WHERE match.
        statement.bindLong(4, value.getId());
        statement.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void deleteRecord(final SearchRecordBean record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the DELETE for this single bean; the number of affected rows is ignored.
      deletionAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateRecord(final SearchRecordBean record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole row is overwritten with the bean's current keyword, time and count, so stale
      // fields in the bean replace newer values stored in the table.
      updateAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertRecord(final SearchRecordBean record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Unlike the record DAO, this uses insert rather than insertAndReturnId, so the generated id
      // is not passed back to the caller.
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<SearchRecordBean> getRecentSearches() {
    // limit 20 caps the result, so older searches stay in the table but are never returned here;
    // no tie-break is set for rows with equal recordTime.
    final String _sql = "select * from tb_search order by recordTime desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized to the row count, at most 20; no matching rows gives an empty list.
      final List<SearchRecordBean> _result = new ArrayList<SearchRecordBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchRecordBean _item;
        final String _tmpKeyword;
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        // id is not a constructor argument and is applied after construction.
        _item = new SearchRecordBean(_tmpKeyword,_tmpRecordTime,_tmpCount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SearchRecordBean getRecordByKeyword(final String keyword) {
    final String _sql = "select * from tb_search where tb_search.keyword=?";
    // One bind slot, for the keyword placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQL, keyword = NULL is never true, so a null keyword matches no row and the method
    // returns null.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final SearchRecordBean _result;
      // Only the first row is read. The query has no ORDER BY, so if several rows share a keyword,
      // which one comes back is not fixed.
      if(_cursor.moveToFirst()) {
        final String _tmpKeyword;
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _result = new SearchRecordBean(_tmpKeyword,_tmpRecordTime,_tmpCount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // null is the not-found result; callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
