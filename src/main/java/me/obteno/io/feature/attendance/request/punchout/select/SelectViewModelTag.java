/*
 * Holds the same fully qualified SelectViewModel class name as a static string.
 */
package me.obteno.io.feature.attendance.request.punchout.select;

public abstract class SelectViewModelTag {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.request.punchout.select.SelectViewModel";
}
