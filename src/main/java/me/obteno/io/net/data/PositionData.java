package me.obteno.io.net.data;

/** A position; POSITION_ID is "" for a position without an id. */
public class PositionData {
    public String POSITION_ID;
    public String POSITION_NAME;
}
