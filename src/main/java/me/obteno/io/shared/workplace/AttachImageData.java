package me.obteno.io.shared.workplace;

/** An image attached to a report: its path on this device. */
public class AttachImageData {
    public String ATTACH_IMG;
}
