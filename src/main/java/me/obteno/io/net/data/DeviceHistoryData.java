package me.obteno.io.net.data;

import java.io.Serializable;

/** The device an account is already signed in on, which a sign-in elsewhere conflicts with. */
public class DeviceHistoryData implements Serializable {
}
