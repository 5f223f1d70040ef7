/*
 * Holds the same fully qualified NotFoundAssignWorkplaceViewModel class name, exposed as a public
 * static string.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace;

public abstract class NotFoundAssignWorkplaceViewModelTag {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceViewModel";
}
