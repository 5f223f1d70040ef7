/*
 * Holds one public static string: the fully qualified RequestViewModel class name.
 */
package me.obteno.io.feature.attendance.request.punchout.request;

public abstract class RequestViewModelKey {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.request.punchout.request.RequestViewModel";
}
