package me.obteno.io.net.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** A month's expenses summed per division, and their total. */
public class ExpenseStatistics extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<JsonObject> LIST;
        public String TOTAL_EXPENSE;
    }
}
