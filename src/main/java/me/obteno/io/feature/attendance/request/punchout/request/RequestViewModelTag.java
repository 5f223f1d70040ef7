/*
 * Holds the same fully qualified RequestViewModel class name as a public static string.
 */
package me.obteno.io.feature.attendance.request.punchout.request;

public abstract class RequestViewModelTag {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.request.punchout.request.RequestViewModel";
}
