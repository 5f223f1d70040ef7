/*
 * Room-backed SearchHistoryDao over the search_history table. insert uses insert-or-replace on
 * five columns, two deletes remove rows by TYPE or by HISTORY_ID, and three queries map matching
 * rows back to SearchHistory objects. Writes run in a transaction that commits only after success.
 * Reads use a pooled query, and its cursor and statement are released in finally. Each method
 * opens a child Sentry span when one is active and finishes it in finally, but only the writes
 * mark it OK. Shared delete statements are acquired per call and released last, so they can be
 * reused.
 */
package me.obteno.io.architecture.data.source.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.obteno.io.architecture.data.search.SearchHistory;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  // Database supplied by the caller and shared by the adapter, the delete statements and every
  // query here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearchHistories;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearchHistories;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearchHistory;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // HISTORY_ID is bound from the entity like any other column, and a null id binds SQL NULL.
    // Because of OR REPLACE, a row that conflicts on a key is overwritten.
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `search_history` (`HISTORY_ID`,`TYPE`,`SUB_TYPE`,`CONTENT`,`DATE`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getHistoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHistoryId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // subType is a primitive int, so it needs no null branch.
        stmt.bindLong(3, value.getSubType());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSearchHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SEARCH_HISTORY";
        return _query;
      }
    };
    // Shared statement behind deleteByType; its single argument is the TYPE value.
    this.__preparedStmtOfDeleteSearchHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SEARCH_HISTORY WHERE TYPE=?";
        return _query;
      }
    };
    // Shared statement behind deleteById; its single argument is the HISTORY_ID value.
    this.__preparedStmtOfDeleteSearchHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SEARCH_HISTORY WHERE HISTORY_ID=?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public void insert(final SearchHistory searchHistory) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(searchHistory);
      __db.setTransactionSuccessful();
      if (_child != null) {
        _child.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_child != null) {
        _child.finish();
      }
    }
  }

  @Override
  public void deleteByType(final String type) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearchHistories.acquire();
    // A null type binds SQL NULL, and TYPE=NULL is never true in SQL, so deleteByType(null)
    // removes no rows.
    if (type == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      if (_child != null) {
        _child.setStatus(SpanStatus.OK);
      }
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran, so a failing delete leaves
      // the table unchanged.
      __db.endTransaction();
      if (_child != null) {
        _child.finish();
      }
      // Released last, after the transaction ends, so the statement returns to the pool even when
      // the delete throws.
      __preparedStmtOfDeleteSearchHistories.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String id) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearchHistory.acquire();
    // As with deleteByType, a null id binds NULL and matches no row, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      if (_child != null) {
        _child.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_child != null) {
        _child.finish();
      }
      __preparedStmtOfDeleteSearchHistory.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> findByType(final String type, final int itemsPerPage,
      final int pageOffset) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    // DATE is written with bindString, so DESC sorts by text; newest first holds only if the
    // stored strings sort in time order. pageOffset counts rows: itemsPerPage 10 with pageOffset
    // 10 returns rows 11 to 20.
    final String _sql = "SELECT * FROM SEARCH_HISTORY WHERE TYPE=? ORDER BY DATE DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null type binds NULL, and TYPE=NULL matches nothing, so the result is an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, itemsPerPage);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageOffset);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is passed, so it must be closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HISTORY_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_TYPE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      // The row count only sizes the list; no matches give an empty list, never null.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchHistory _item;
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        // The constructor takes only four fields, so HISTORY_ID is read afterwards and set through
        // setHistoryId.
        _item = new SearchHistory(_tmpType,_tmpSubType,_tmpContent,_tmpDate);
        final String _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
        }
        _item.setHistoryId(_tmpHistoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup order: cursor closed, span finished with no status, then the query returned to the
      // pool; it runs even if mapping throws.
      _cursor.close();
      if (_child != null) {
        _child.finish();
      }
      _statement.release();
    }
  }

  @Override
  public List<SearchHistory> findByContentAndSubType(final String content,
      final int subType) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    // Exact equality on CONTENT and SUB_TYPE with no LIMIT or ORDER BY, so every match is returned
    // in the order SQLite yields them.
    final String _sql = "SELECT * FROM SEARCH_HISTORY WHERE CONTENT=? AND SUB_TYPE=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null content binds NULL, which never equals anything in SQL, so the query returns an empty
    // list.
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, subType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HISTORY_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_TYPE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchHistory _item;
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        // Built the same way as in findByType: four constructor fields first, then the id through
        // its setter.
        _item = new SearchHistory(_tmpType,_tmpSubType,_tmpContent,_tmpDate);
        final String _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
        }
        _item.setHistoryId(_tmpHistoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (_child != null) {
        _child.finish();
      }
      _statement.release();
    }
  }

  @Override
  public List<SearchHistory> findByContent(final String content) {
    final ISpan _span = Sentry.getSpan();
    final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao") : null;
    // Matches on CONTENT alone, so rows of any TYPE and SUB_TYPE are returned; null content yields
    // an empty list.
    final String _sql = "SELECT * FROM SEARCH_HISTORY WHERE CONTENT=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HISTORY_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_TYPE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchHistory _item;
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item = new SearchHistory(_tmpType,_tmpSubType,_tmpContent,_tmpDate);
        final String _tmpHistoryId;
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _tmpHistoryId = null;
        } else {
          _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
        }
        // The id is set after construction, as in the other two queries, because the constructor
        // does not take it.
        _item.setHistoryId(_tmpHistoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as the other queries: cursor closed, span finished, statement released, even
      // when mapping throws.
      _cursor.close();
      if (_child != null) {
        _child.finish();
      }
      _statement.release();
    }
  }
}
