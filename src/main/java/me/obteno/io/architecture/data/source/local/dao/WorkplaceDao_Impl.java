/*
 * Reads and writes the workplace table through Room's statement helpers. The constructor prepares
 * an insertion adapter and a shared delete statement once. insert and deleteAll each run in their
 * own transaction, and queryWorkplaces reads one page through a pooled query. Each method opens
 * its optional tracing span first and finishes it in finally, so the span closes even when the SQL
 * throws.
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

/**
 * Room DAO for the workplace table, in the form of the other _Impl classes: each call is traced as a
 * "db.sql.room" child span when a Sentry span is active.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkplaceDao_Impl implements WorkplaceDao {
    private final RoomDatabase __db;

    // The entity type is me.obteno.io.architecture.data.WorkplaceDao, which has the same simple
    // name as the implemented interface, hence the full name throughout.
    private final EntityInsertionAdapter<me.obteno.io.architecture.data.WorkplaceDao> __insertionAdapterOfWorkplace;

    private final SharedSQLiteStatement __preparedStmtOfDeleteWorkplaces;

    public WorkplaceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWorkplace = new EntityInsertionAdapter<me.obteno.io.architecture.data.WorkplaceDao>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: inserting an existing WORKPLACE_ID overwrites its name instead of
                // failing on the primary key.
                return "INSERT OR REPLACE INTO `workplace` (`WORKPLACE_ID`,`WORKPLACE_NAME`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, me.obteno.io.architecture.data.WorkplaceDao value) {
                // Nulls are bound explicitly because bindString does not accept null. Positions 1
                // and 2 follow the column order of the INSERT.
                if (value.getWorkplaceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getWorkplaceId());
                }
                if (value.getWorkplaceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWorkplaceName());
                }
            }
        };
        // Compiled once and reused by every deleteAll call; each acquire must be paired with a
        // release.
        this.__preparedStmtOfDeleteWorkplaces = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM WORKPLACE";
            }
        };
    }

    // No type converters are needed, since both columns are plain TEXT.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(final me.obteno.io.architecture.data.WorkplaceDao workplace) {
        final ISpan _span = Sentry.getSpan();
        // With no active span there is no child, and each later span call checks for null.
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.WorkplaceDao") : null;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkplace.insert(workplace);
            __db.setTransactionSuccessful();
            // OK is set only after the transaction is marked successful; if the insert throws, the
            // span finishes with no status.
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
    public void deleteAll() {
        final ISpan _span = Sentry.getSpan();
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.WorkplaceDao") : null;
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released last in finally, after endTransaction, so
        // the statement returns to its pool whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWorkplaces.acquire();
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
            __preparedStmtOfDeleteWorkplaces.release(_stmt);
        }
    }

    @Override
    public List queryWorkplaces(final int offset, final int limit) {
        final ISpan _span = Sentry.getSpan();
        final ISpan _child = _span != null ? _span.startChild("db.sql.room", "me.obteno.io.architecture.data.source.local.dao.WorkplaceDao") : null;
        // The interface takes offset before limit; the SQL binds them as LIMIT then OFFSET.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WORKPLACE LIMIT ? OFFSET ?", 2);
        // Example: offset 20 and limit 10 bind LIMIT 10 OFFSET 20 and return rows 21 to 30. Those
        // rows come in no set order, as the query has no ORDER BY.
        _statement.bindLong(1, limit);
        _statement.bindLong(2, offset);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is read directly rather than copied, and no cancellation signal
        // is given.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWorkplaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "WORKPLACE_ID");
            final int _cursorIndexOfWorkplaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "WORKPLACE_NAME");
            // Sized from the row count; an empty page gives an empty list, not null.
            final List<me.obteno.io.architecture.data.WorkplaceDao> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new me.obteno.io.architecture.data.WorkplaceDao(
                        _cursor.isNull(_cursorIndexOfWorkplaceId) ? null : _cursor.getString(_cursorIndexOfWorkplaceId),
                        _cursor.isNull(_cursorIndexOfWorkplaceName) ? null : _cursor.getString(_cursorIndexOfWorkplaceName)));
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the writes, this read sets no status on its span; it only finishes it.
            if (_child != null) {
                _child.finish();
            }
            // Released last, after the cursor is closed, so the query object goes back to Room's
            // pool.
            _statement.release();
        }
    }
}
