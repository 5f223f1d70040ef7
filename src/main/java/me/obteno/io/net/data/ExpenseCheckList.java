package me.obteno.io.net.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The expenses that already carry the checked invoice number. */
public class ExpenseCheckList extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<JsonObject> DUPLICATE_LIST;
    }
}
