/*
 * Stores RecordBean rows in tb_record through Room adapters built once in the constructor and
 * reused on every call. insertRecord performs an upsert and returns the row id, deleteRecords
 * removes beans by id, and getAllRecords reads every row newest first. Each write runs in its own
 * transaction: begin, do the work, mark it successful, then end it in finally. If the work throws,
 * the success mark is skipped and endTransaction rolls the changes back.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivaza.idphoto.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<RecordBean> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<RecordBean> deletionAdapter;

  public RecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RecordBean>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a bean that has never been saved lets SQLite
        // choose the key. Any other id, such as 7, is written as given, and OR REPLACE then
        // overwrites an existing row that conflicts with it.
        return "INSERT OR REPLACE INTO `tb_record` (`localPath`,`date`,`width`,`height`,`title`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecordBean value) {
        // bindString does not accept null, so a missing path is bound as SQL NULL instead.
        if (value.getLocalPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLocalPath());
        }
        // Bind positions start at 1 and follow the column order in createQuery: path, date, width,
        // height, title, id.
        statement.bindLong(2, value.getDate());
        statement.bindLong(3, value.getWidth());
        statement.bindLong(4, value.getHeight());
        if (value.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTitle());
        }
        statement.bindLong(6, value.getId());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecordBean>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecordBean value) {
        // Only the id is bound, so the other fields of the bean have no effect on which row is
        // deleted.
        statement.bindLong(1, value.getId());
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_record";
        return _query;
      }
    };
  }

  @Override
  public long insertRecord(final RecordBean record) {
    // This rejects a call made while a suspending Room transaction is running, because this
    // blocking method would otherwise run outside that transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the rowid that SQLite assigned or replaced; Room reports -1 if the insert did not
      // happen.
      long _result = insertionAdapter.insertAndReturnId(record);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteRecords(final List<RecordBean> record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs the DELETE once per bean inside the single transaction, so one failure undoes the
      // whole batch; a bean whose id matches no row deletes nothing.
      deletionAdapter.handleMultiple(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }


  @Override
  public List<RecordBean> getAllRecords() {
    final String _sql = "select * from tb_record order by date desc";
    // The query has no arguments, so it is acquired with 0 bind slots; the pooled statement must
    // be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copy, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, because select * does not fix the column order;
      // a missing column throws here.
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the row count up front; an empty table returns an empty list, not
      // null.
      final List<RecordBean> _result = new ArrayList<RecordBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordBean _item;
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // The constructor has no id parameter, so the id is read and set separately below.
        _item = new RecordBean(_tmpLocalPath,_tmpDate,_tmpWidth,_tmpHeight,_tmpTitle);

        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement goes back to Room's pool, on every path
      // including exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
