package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Reusable statement that removes every row from users; SQLite table names ignore case, so USERS
 * matches.
 */
class UsersDao_Impl$2 extends SharedSQLiteStatement {
  @Override
  public String createQuery() {
    final String _query = "DELETE FROM USERS";
    return _query;
  }

  protected UsersDao_Impl$2(RoomDatabase database) {
    super(database);
  }
}
