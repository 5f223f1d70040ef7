/*
 * Reports whether the punch-out request screen is enabled; isEnabled always returns true.
 */
package me.obteno.io.feature.attendance.request.punchout.request;

public abstract class RequestScreenFlags {
    public static boolean isEnabled() {
        return true;
    }
}
