package me.obteno.io.architecture.data.source.local;

import androidx.room.RoomDatabase;

import me.obteno.io.architecture.data.source.local.dao.C2EDao;
import me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao;
import me.obteno.io.architecture.data.source.local.dao.WorkplaceDao;

/**
 * The app's local database (tables c2e, search_history, users, workplace). No room-compiler runs
 * here: Room.databaseBuilder finds the hand-written IODatabase_Impl by name.
 */
public abstract class IODatabase extends RoomDatabase {
    public static final String NAME = "io.db";

    public abstract C2EDao c2eDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract WorkplaceDao workplaceDao();
}
