/*
 * The expense divisions answer: the shared head, then each division as raw JSON under body.LIST.
 */
package me.obteno.io.net.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The expense divisions. */
public class DivisionList extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<JsonObject> LIST;
    }
}
