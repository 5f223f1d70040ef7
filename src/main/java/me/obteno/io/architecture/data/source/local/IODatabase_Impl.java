/*
 * Builds the SQLite open helper for the app's database by hand, in the form Room generates.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the tables at version 1 and
 * records IDENTITY in room_master_table. On open, the delegate hands the database to RoomDatabase
 * and starts invalidation tracking over TABLES. clearAllTables empties the same TABLES, and each
 * DAO accessor builds its _Impl once and then reuses it.
 */
package me.obteno.io.architecture.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.obteno.io.architecture.data.source.local.dao.C2EDao;
import me.obteno.io.architecture.data.source.local.dao.C2EDao_Impl;
import me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao;
import me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao_Impl;
import me.obteno.io.architecture.data.source.local.dao.UsersDao;
import me.obteno.io.architecture.data.source.local.dao.UsersDao_Impl;
import me.obteno.io.architecture.data.source.local.dao.WorkplaceDao;
import me.obteno.io.architecture.data.source.local.dao.WorkplaceDao_Impl;

/**
 * Hand-written in the shape room-compiler generates: creates the four tables with the columns the
 * DAO _Impl classes bind and read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IODatabase_Impl extends IODatabase {
    // Written into room_master_table on create and given to RoomOpenHelper as both the identity
    // and the legacy hash, which it compares with the stored value when the file is opened.
    private static final String IDENTITY = "io-db-v1";
    // One list of table names serves dropAllTables, the invalidation tracker and clearAllTables,
    // so a new table belongs here as well as in createAllTables.
    private static final String[] TABLES = {"c2e", "search_history", "users", "workplace"};

    // volatile, so the unlocked first check in each accessor sees a fully built DAO once another
    // thread has set it.
    private volatile C2EDao _c2eDao;
    private volatile SearchHistoryDao _searchHistoryDao;
    private volatile WorkplaceDao _workplaceDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `c2e` (`C2E_ID` TEXT, `C2E_TYPE` TEXT, `TITLE` TEXT, `IS_RECALL` INTEGER NOT NULL, `IS_CONFIRM` INTEGER NOT NULL, `IS_ANSWER` INTEGER NOT NULL, `SEND_DT` TEXT, `RECALL_DT` TEXT, `RECIPIENT_CNT` INTEGER NOT NULL, `CONFIRM_CNT` INTEGER NOT NULL, `ANSWER_CNT` INTEGER NOT NULL, `DEADLINE_DT` TEXT, `MGMT` INTEGER NOT NULL, `CATEGORY_ID` TEXT, `CATEGORY_NAME` TEXT, PRIMARY KEY(`C2E_ID`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`HISTORY_ID` TEXT, `TYPE` TEXT, `SUB_TYPE` INTEGER NOT NULL, `CONTENT` TEXT, `DATE` TEXT, PRIMARY KEY(`HISTORY_ID`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`USER_ID` TEXT, `ROLE_TYPE` TEXT, `GROUP_NAME` TEXT, `USER_NAME` TEXT, `POSITION_NAME` TEXT, `USER_REG_IMG` TEXT, `GROUP_ID` TEXT, `WORKPLACE_NAME` TEXT, `WORKPLACE_ID` TEXT, `EMP_ID` TEXT, `PHONE` TEXT, `IS_LEADER` TEXT, `IS_RESIGN` TEXT, PRIMARY KEY(`USER_ID`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `workplace` (`WORKPLACE_ID` TEXT, `WORKPLACE_NAME` TEXT, PRIMARY KEY(`WORKPLACE_ID`))");
                // room_master_table holds a single row, id 42, where the identity hash is kept.
                // INSERT OR REPLACE keeps it a single row when creation runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Only the four app tables are dropped; createAllTables rewrites
                // room_master_table.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) callback.onCreate(db);
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // mDatabase is set first, so the invalidation tracker and the app callbacks that
                // follow see the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) callback.onOpen(db);
                }
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Reports the schema valid without reading the file's columns. The CREATE
                // statements above and the columns the DAO _Impl classes use must therefore be
                // kept in step by hand.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no view or shadow tables, and the tracker watches
        // exactly the TABLES names.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) _db.execSQL("DELETE FROM `" + table + "`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The deletes run in one transaction, so all rows go or none do. Afterwards the WAL
            // checkpoint writes them into the main file. VACUUM is run only when no outer
            // transaction is still open, since SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) _db.execSQL("VACUUM");
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Each DAO _Impl reports the converters it needs, giving one map entry per DAO class,
        // UsersDao included.
        _typeConvertersMap.put(C2EDao.class, C2EDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UsersDao.class, UsersDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(WorkplaceDao.class, WorkplaceDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are used: this set and the migration list below are both empty.
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public C2EDao c2eDao() {
        // Double-checked: the fast path reads the volatile field without locking. Inside the lock
        // the null check is repeated, so two threads racing here still share one instance. The
        // other two accessors follow the same pattern.
        if (_c2eDao != null) return _c2eDao;
        synchronized (this) {
            if (_c2eDao == null) _c2eDao = new C2EDao_Impl(this);
            return _c2eDao;
        }
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        if (_searchHistoryDao != null) return _searchHistoryDao;
        synchronized (this) {
            if (_searchHistoryDao == null) _searchHistoryDao = new SearchHistoryDao_Impl(this);
            return _searchHistoryDao;
        }
    }

    @Override
    public WorkplaceDao workplaceDao() {
        if (_workplaceDao != null) return _workplaceDao;
        synchronized (this) {
            if (_workplaceDao == null) _workplaceDao = new WorkplaceDao_Impl(this);
            return _workplaceDao;
        }
    }
}
