package me.obteno.io.architecture.common.search;

import java.io.Serializable;

/** A search result that can be picked (a todo: its TITLE from the server); selected marks a pick. */
public class SearchItem implements Serializable {
    public String TITLE;
    public boolean selected;
}
