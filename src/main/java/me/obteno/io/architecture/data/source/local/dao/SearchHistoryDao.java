/*
 * Declares search_history operations: insert, paged lookup by type, lookups by content with or
 * without subtype, and deletes by type or id.
 */
package me.obteno.io.architecture.data.source.local.dao;

import androidx.room.Dao;

import java.util.List;

import me.obteno.io.architecture.data.search.SearchHistory;

@Dao

public interface SearchHistoryDao {

    void insert(SearchHistory searchHistory);

    List<SearchHistory> findByType(String type, int itemsPerPage, int pageOffset);

    List<SearchHistory> findByContentAndSubType(String content, int subType);

    List<SearchHistory> findByContent(String content);

    void deleteByType(String type);
    void deleteById(String id);
}
