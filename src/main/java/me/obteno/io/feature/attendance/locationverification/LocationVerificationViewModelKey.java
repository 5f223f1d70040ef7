/*
 * Holds one public static string: the fully qualified class name of LocationVerificationViewModel.
 */
package me.obteno.io.feature.attendance.locationverification;

public abstract class LocationVerificationViewModelKey {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel";
}
