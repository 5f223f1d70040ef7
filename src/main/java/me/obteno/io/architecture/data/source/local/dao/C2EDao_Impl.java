/*
 * Room-backed C2EDao over the c2e table. insert writes all fifteen columns with an
 * insert-or-replace statement, deleteAll empties the table, and getPage reads one page of rows
 * whose MGMT flag matches. When a Sentry span is active, each method opens a child span and
 * finishes it in finally. The two writes mark that span OK only after the transaction is marked
 * successful. Writes run inside a transaction on __db, while the read uses a pooled query whose
 * cursor and statement are released in finally. The boolean mgmt is stored as the integer 1 or 0
 * both when writing and when filtering.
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

import me.obteno.io.architecture.data.C2E;

@SuppressWarnings({"unchecked", "deprecation"})
public final class C2EDao_Impl implements C2EDao {
    // Database supplied by the caller and shared by the insertion adapter, the delete statement
    // and the page query.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<C2E> __insertionAdapterOfC2E;

    private final SharedSQLiteStatement __preparedStmtOfDeleteC2Es;

    public C2EDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter prepares the insert once and rebinds it for each entity. Because of INSERT
        // OR REPLACE, a row that conflicts on a key is replaced instead of raising a constraint
        // error.
        this.__insertionAdapterOfC2E = new EntityInsertionAdapter<C2E>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `c2e` (`C2E_ID`,`C2E_TYPE`,`TITLE`,`IS_RECALL`,`IS_CONFIRM`,`IS_ANSWER`,`SEND_DT`,`RECALL_DT`,`RECIPIENT_CNT`,`CONFIRM_CNT`,`ANSWER_CNT`,`DEADLINE_DT`,`MGMT`,`CATEGORY_ID`,`CATEGORY_NAME`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, C2E value) {
                // Each String column binds SQL NULL when its getter returns null, because
                // bindString does not accept null; the same pattern repeats for every text column
                // below.
                if (value.getC2eId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getC2eId());
                }
                if (value.getC2eType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getC2eType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                // These getters return primitive ints, so they are bound directly with no null
                // branch.
                stmt.bindLong(4, value.getIsRecall());
                stmt.bindLong(5, value.getIsConfirm());
                stmt.bindLong(6, value.getIsAnswer());
                if (value.getSendDt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSendDt());
                }
                if (value.getRecallDt() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRecallDt());
                }
                stmt.bindLong(9, value.getRecipientCnt());
                stmt.bindLong(10, value.getConfirmCnt());
                stmt.bindLong(11, value.getAnswerCnt());
                if (value.getDeadlineDt() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDeadlineDt());
                }
                final int _tmp;
                // mgmt is stored as 1 for true and 0 for false; getPage must use the same encoding
                // or its MGMT filter would miss rows.
                _tmp = value.isMgmt() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                if (value.getCategoryId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCategoryId());
                }
                if (value.getCategoryName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCategoryName());
                }
            }
        };
        // Shared statement reused across deleteAll calls; each acquire must be paired with a
        // release so it can be handed out again.
        this.__preparedStmtOfDeleteC2Es = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM C2E";
                return _query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(final C2E c2E) {
        final ISpan _span = Sentry.getSpan();
        // _child stays null when no span is active on the current scope, which is why every later
        // span call is guarded.
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.C2EDao") : null;
        // Room's guard that refuses to run this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfC2E.insert(c2E);
            // Status OK is set only after the insert succeeded; if insert throws, the span is
            // finished without any status.
            __db.setTransactionSuccessful();
            if (_child != null) {
                _child.setStatus(SpanStatus.OK);
            }
        } finally {
            // endTransaction commits if setTransactionSuccessful was reached and rolls back
            // otherwise, so a failed insert leaves the table unchanged.
            __db.endTransaction();
            if (_child != null) {
                _child.finish();
            }
        }
    }

    @Override
    public void deleteAll() {
        final ISpan _span = Sentry.getSpan();
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.C2EDao") : null;
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released last in finally, so
        // it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteC2Es.acquire();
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
            __preparedStmtOfDeleteC2Es.release(_stmt);
        }
    }

    @Override
    public List<C2E> getPage(final int itemsPerPage, final int pageOffset, final boolean isMgmt) {
        final ISpan _span = Sentry.getSpan();
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.C2EDao") : null;
        // pageOffset is a row count, not a page number: with itemsPerPage 20, the third page needs
        // pageOffset 40. With no ORDER BY, rows come in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM C2E WHERE MGMT=? LIMIT ? OFFSET ?";
        // Takes a pooled query sized for three arguments; it is released in finally after the
        // cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        // Same 1/0 encoding as the insert, so isMgmt true matches rows written with mgmt true.
        _tmp = isMgmt ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _statement.bindLong(_argIndex, itemsPerPage);
        _argIndex = 3;
        _statement.bindLong(_argIndex, pageOffset);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied (false) and no cancellation signal is passed, so it must be
        // closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once by name before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfC2eId = CursorUtil.getColumnIndexOrThrow(_cursor, "C2E_ID");
            final int _cursorIndexOfC2eType = CursorUtil.getColumnIndexOrThrow(_cursor, "C2E_TYPE");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
            final int _cursorIndexOfIsRecall = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_RECALL");
            final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIRM");
            final int _cursorIndexOfIsAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_ANSWER");
            final int _cursorIndexOfSendDt = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND_DT");
            final int _cursorIndexOfRecallDt = CursorUtil.getColumnIndexOrThrow(_cursor, "RECALL_DT");
            final int _cursorIndexOfRecipientCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENT_CNT");
            final int _cursorIndexOfConfirmCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIRM_CNT");
            final int _cursorIndexOfAnswerCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "ANSWER_CNT");
            final int _cursorIndexOfDeadlineDt = CursorUtil.getColumnIndexOrThrow(_cursor, "DEADLINE_DT");
            final int _cursorIndexOfMgmt = CursorUtil.getColumnIndexOrThrow(_cursor, "MGMT");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
            // The row count only sizes the list up front; an empty result returns an empty list,
            // never null.
            final List<C2E> _result = new ArrayList<C2E>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final C2E _item;
                final String _tmpC2eId;
                // A NULL text cell becomes a null field on the entity rather than an empty string.
                if (_cursor.isNull(_cursorIndexOfC2eId)) {
                    _tmpC2eId = null;
                } else {
                    _tmpC2eId = _cursor.getString(_cursorIndexOfC2eId);
                }
                final String _tmpC2eType;
                if (_cursor.isNull(_cursorIndexOfC2eType)) {
                    _tmpC2eType = null;
                } else {
                    _tmpC2eType = _cursor.getString(_cursorIndexOfC2eType);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final int _tmpIsRecall;
                _tmpIsRecall = _cursor.getInt(_cursorIndexOfIsRecall);
                final int _tmpIsConfirm;
                _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
                final int _tmpIsAnswer;
                _tmpIsAnswer = _cursor.getInt(_cursorIndexOfIsAnswer);
                final String _tmpSendDt;
                if (_cursor.isNull(_cursorIndexOfSendDt)) {
                    _tmpSendDt = null;
                } else {
                    _tmpSendDt = _cursor.getString(_cursorIndexOfSendDt);
                }
                final String _tmpRecallDt;
                if (_cursor.isNull(_cursorIndexOfRecallDt)) {
                    _tmpRecallDt = null;
                } else {
                    _tmpRecallDt = _cursor.getString(_cursorIndexOfRecallDt);
                }
                final int _tmpRecipientCnt;
                _tmpRecipientCnt = _cursor.getInt(_cursorIndexOfRecipientCnt);
                final int _tmpConfirmCnt;
                _tmpConfirmCnt = _cursor.getInt(_cursorIndexOfConfirmCnt);
                final int _tmpAnswerCnt;
                _tmpAnswerCnt = _cursor.getInt(_cursorIndexOfAnswerCnt);
                final String _tmpDeadlineDt;
                if (_cursor.isNull(_cursorIndexOfDeadlineDt)) {
                    _tmpDeadlineDt = null;
                } else {
                    _tmpDeadlineDt = _cursor.getString(_cursorIndexOfDeadlineDt);
                }
                final boolean _tmpMgmt;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMgmt);
                // Any non-zero MGMT value reads as true, for example 1 becomes true and 0 becomes
                // false.
                _tmpMgmt = _tmp_1 != 0;
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final String _tmpCategoryName;
                if (_cursor.isNull(_cursorIndexOfCategoryName)) {
                    _tmpCategoryName = null;
                } else {
                    _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                }
                // Arguments follow the entity constructor's order, which matches the column order
                // of the insert.
                _item = new C2E(_tmpC2eId,_tmpC2eType,_tmpTitle,_tmpIsRecall,_tmpIsConfirm,_tmpIsAnswer,_tmpSendDt,_tmpRecallDt,_tmpRecipientCnt,_tmpConfirmCnt,_tmpAnswerCnt,_tmpDeadlineDt,_tmpMgmt,_tmpCategoryId,_tmpCategoryName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs even if mapping throws: cursor closed, span finished without a status,
            // then the query returned to the pool.
            _cursor.close();
            if (_child != null) {
                _child.finish();
            }
            _statement.release();
        }
    }
}
