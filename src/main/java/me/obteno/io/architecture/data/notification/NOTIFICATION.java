package me.obteno.io.architecture.data.notification;

/** A notification; IS_CONFIRM is "N" until the user has seen it. */
public class NOTIFICATION {
    public String IS_CONFIRM;
}
