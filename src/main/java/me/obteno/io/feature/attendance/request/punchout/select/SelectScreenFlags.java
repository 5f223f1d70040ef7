/*
 * Reports whether the punch-out select screen is enabled; isEnabled always returns true.
 */
package me.obteno.io.feature.attendance.request.punchout.select;

public abstract class SelectScreenFlags {
    public static boolean isEnabled() {
        return true;
    }
}
