/*
 * Implements UsersDao with Room's statement types. An insertion adapter turns one UserDao entity
 * into an INSERT OR REPLACE on the users table, binding its thirteen string values in column
 * order. A shared statement deletes every row of that table. The fields hold the database, the
 * adapter and the delete statement. Each nested class hands the RoomDatabase to its base class,
 * which prepares the SQL that its createQuery returns.
 */
package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import me.obteno.io.architecture.data.UserDao;

public final class UsersDao_Impl implements UsersDao {
  private RoomDatabase __db;

  private EntityInsertionAdapter __insertionAdapterOfUserDao;

  private SharedSQLiteStatement __preparedStmtOfDeleteUsers;

  /**
   * Returns the shared immutable empty list, so adding to it throws UnsupportedOperationException;
   * every column here is bound as a plain string.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  static class InsertionAdapterOfUserDao extends EntityInsertionAdapter<UserDao> {
    @Override
    public String createQuery() {
      // On a uniqueness conflict the new row replaces the stored one instead of failing. The
      // thirteen placeholders follow the column list, so bind index 1 is USER_ID and index 13 is
      // IS_RESIGN.
      return "INSERT OR REPLACE INTO `users` (`USER_ID`,`ROLE_TYPE`,`GROUP_NAME`,`USER_NAME`,`POSITION_NAME`,`USER_REG_IMG`,`GROUP_ID`,`WORKPLACE_NAME`,`WORKPLACE_ID`,`EMP_ID`,`PHONE`,`IS_LEADER`,`IS_RESIGN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, UserDao value) {
      // Each value goes through bindNull when its getter returns null and through bindString
      // otherwise, so a missing field is stored as SQL NULL. IS_LEADER and IS_RESIGN are bound as
      // strings too.
      if (value.getUserId() == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindString(1, value.getUserId());
      }
      if (value.getRoleType() == null) {
        stmt.bindNull(2);
      } else {
        stmt.bindString(2, value.getRoleType());
      }
      if (value.getGroupName() == null) {
        stmt.bindNull(3);
      } else {
        stmt.bindString(3, value.getGroupName());
      }
      if (value.getUserName() == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindString(4, value.getUserName());
      }
      if (value.getPositionName() == null) {
        stmt.bindNull(5);
      } else {
        stmt.bindString(5, value.getPositionName());
      }
      if (value.getUserRegImg() == null) {
        stmt.bindNull(6);
      } else {
        stmt.bindString(6, value.getUserRegImg());
      }
      if (value.getGroupId() == null) {
        stmt.bindNull(7);
      } else {
        stmt.bindString(7, value.getGroupId());
      }
      if (value.getWorkplaceName() == null) {
        stmt.bindNull(8);
      } else {
        stmt.bindString(8, value.getWorkplaceName());
      }
      if (value.getWorkplaceId() == null) {
        stmt.bindNull(9);
      } else {
        stmt.bindString(9, value.getWorkplaceId());
      }
      if (value.getEmpId() == null) {
        stmt.bindNull(10);
      } else {
        stmt.bindString(10, value.getEmpId());
      }
      if (value.getPhone() == null) {
        stmt.bindNull(11);
      } else {
        stmt.bindString(11, value.getPhone());
      }
      if (value.getIsLeader() == null) {
        stmt.bindNull(12);
      } else {
        stmt.bindString(12, value.getIsLeader());
      }
      if (value.getIsResign() == null) {
        stmt.bindNull(13);
      } else {
        stmt.bindString(13, value.getIsResign());
      }
    }

    protected InsertionAdapterOfUserDao(RoomDatabase database) {
      super(database);
    }
  }

  static class PreparedStmtOfDeleteUsers extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
      // There is no WHERE clause, so every row is removed. SQLite matches table names without
      // regard to case, so USERS names the same table the insert writes to.
      final String _query = "DELETE FROM USERS";
      return _query;
    }

    protected PreparedStmtOfDeleteUsers(RoomDatabase database) {
      super(database);
    }
  }
}
