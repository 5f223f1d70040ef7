package me.obteno.io.net.data;

/** The answer to a company preset (V2): result is "20000" on success, else a failure's code. */
public class PresetResult {
    public String result;
}
