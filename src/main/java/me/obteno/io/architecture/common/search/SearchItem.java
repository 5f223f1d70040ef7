package me.obteno.io.architecture.common.search;

import java.io.Serializable;

/** A search result that can be picked (a todo: TODO_ID, TITLE from the server); selected marks a pick. */
public class SearchItem implements Serializable {
    public String TODO_ID;
    public String TITLE;
    public boolean selected;
}
