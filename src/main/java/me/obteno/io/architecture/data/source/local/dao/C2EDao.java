package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.Dao;

import java.util.List;

import me.obteno.io.architecture.data.C2E;

@Dao
public interface C2EDao {

    /**
     * Replaces any existing row with the same key.
     */
    void insert(C2E c2E);

    /**
     * Removes every row, whatever its management flag.
     */
    void deleteAll();

    // Pages through the entries filtered by the management flag
    List<C2E> getPage(int itemsPerPage, int pageOffset, boolean isMgmt);
}
