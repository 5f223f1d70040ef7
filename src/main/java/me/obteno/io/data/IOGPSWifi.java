package me.obteno.io.data;

import android.net.wifi.WifiManager;

/**
 * Whether the location check must ask for Wi-Fi: Wi-Fi positioning needs Wi-Fi on unless the
 * device may scan for networks with Wi-Fi off. Without a WifiManager it never asks.
 */
public final class IOGPSWifi {
    private IOGPSWifi() {
    }

    public static boolean needWifi(WifiManager wifiManager) {
        return wifiManager != null && !wifiManager.isScanAlwaysAvailable();
    }
}
