package me.obteno.io.net.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** One page of expenses; TOTAL_CNT (a number as text) may be absent, IS_LAST is "Y" on the last page. */
public class ExpenseList extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<JsonObject> LIST;
        public String TOTAL_CNT;
        public String IS_LAST;
    }
}
