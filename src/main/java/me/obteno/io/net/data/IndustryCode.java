package me.obteno.io.net.data;

import com.google.gson.JsonObject;

/** The industry codes; the whole body goes to the caller. */
public class IndustryCode extends baseHead {
    public JsonObject body;
}
