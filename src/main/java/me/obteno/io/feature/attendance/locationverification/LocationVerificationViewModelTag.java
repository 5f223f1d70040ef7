/*
 * Holds the same fully qualified LocationVerificationViewModel class name, as a public static
 * string.
 */
package me.obteno.io.feature.attendance.locationverification;

public abstract class LocationVerificationViewModelTag {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel";
}
