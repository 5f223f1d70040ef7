package me.obteno.io.net.data;

import java.util.ArrayList;

/** The positions of the company. */
public class PositionList extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<PositionData> LIST;
    }
}
