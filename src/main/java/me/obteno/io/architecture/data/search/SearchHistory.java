package me.obteno.io.architecture.data.search;

import java.util.UUID;

/**
 * One row of the search_history table; HISTORY_ID is the key and a new entry gets a fresh one.
 */
public class SearchHistory {
    private String historyId = UUID.randomUUID().toString();
    private final String type;
    private final int subType;
    private final String content;
    private final String date;

    public SearchHistory(String type, int subType, String content, String date) {
        this.type = type;
        this.subType = subType;
        this.content = content;
        this.date = date;
    }

    public void setHistoryId(String historyId) { this.historyId = historyId; }
    public String getHistoryId() { return historyId; }
    public String getType() { return type; }
    public int getSubType() { return subType; }
    public String getContent() { return content; }
    public String getDate() { return date; }
}
