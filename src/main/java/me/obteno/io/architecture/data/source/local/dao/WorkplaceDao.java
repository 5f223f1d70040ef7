package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.Dao;

import java.util.List;

/**
 * Definition of DAO for fetching workplaces.
 */
@Dao
public interface WorkplaceDao {

    /**
     * Insert a workplace.
     */
    void insert(me.obteno.io.architecture.data.WorkplaceDao workplace);

    /**
     * Delete all workplaces.
     */
    void deleteAll();

    /**
     * @return workplaces.
     */
    List queryWorkplaces(int offset, int limit);
}
