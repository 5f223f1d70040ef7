package me.obteno.io.net.data;

import java.util.ArrayList;

import me.obteno.io.architecture.common.search.SearchItem;

/** The todos a search found. */
public class TodoList extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<SearchItem> LIST;
    }
}
