/*
 * Reports whether location verification is switched on; isEnabled always returns true.
 */
package me.obteno.io.feature.attendance.locationverification;

public abstract class LocationVerificationFlags {
    public static boolean isEnabled() {
        return true;
    }
}
