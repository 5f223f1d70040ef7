package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.obteno.io.architecture.data.UserDao;

/**
 * Writes a UserDao row into users; a row whose key already exists is replaced, not rejected
 * (INSERT OR REPLACE).
 */
class UsersDao_Impl$1 extends EntityInsertionAdapter<UserDao> {
  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `users` (`USER_ID`,`ROLE_TYPE`,`GROUP_NAME`,`USER_NAME`,`POSITION_NAME`,`USER_REG_IMG`,`GROUP_ID`,`WORKPLACE_NAME`,`WORKPLACE_ID`,`EMP_ID`,`PHONE`,`IS_LEADER`,`IS_RESIGN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, UserDao value) {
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

  protected UsersDao_Impl$1(RoomDatabase database) {
    super(database);
  }
}
