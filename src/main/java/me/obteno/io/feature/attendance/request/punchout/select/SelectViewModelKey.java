/*
 * Holds one public static string: the fully qualified SelectViewModel class name.
 */
package me.obteno.io.feature.attendance.request.punchout.select;

public abstract class SelectViewModelKey {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.request.punchout.select.SelectViewModel";
}
