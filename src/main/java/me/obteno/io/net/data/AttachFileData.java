package me.obteno.io.net.data;

/** A file attached to a report block: its path on this device. */
public class AttachFileData {
    public String ATTACH_FILE;
}
