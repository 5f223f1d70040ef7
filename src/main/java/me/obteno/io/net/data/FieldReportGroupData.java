package me.obteno.io.net.data;

/**
 * A field report group the signed-in user belongs to: its board's id and name.
 */
public class FieldReportGroupData {
    public String FRG_ID;
    public String FRG_NAME;
}
