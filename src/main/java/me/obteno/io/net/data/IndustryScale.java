package me.obteno.io.net.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The company scales to choose from during onboarding. */
public class IndustryScale extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<JsonObject> companyScaleList;
    }
}
