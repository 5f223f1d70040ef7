/*
 * Room DAO interface that declares no methods.
 */
package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.Dao;

@Dao
public interface UsersDao {
}
