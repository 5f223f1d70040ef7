/*
 * Reports whether the assign-workplace screen is enabled; isEnabled always returns true.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace;

public abstract class NotFoundAssignWorkplaceFlags {
    public static boolean isEnabled() {
        return true;
    }
}
