package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the users table; statements are reused across calls.
 */
public final class UsersDao_Impl implements UsersDao {
  private RoomDatabase __db;

  private EntityInsertionAdapter __insertionAdapterOfUserDao;

  private SharedSQLiteStatement __preparedStmtOfDeleteUsers;

  /**
   * No type converters are needed: every users column is bound as a string or null.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }
}
