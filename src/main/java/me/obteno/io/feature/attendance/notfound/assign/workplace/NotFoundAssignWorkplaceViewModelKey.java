/*
 * Holds one public static string: the fully qualified class name of
 * NotFoundAssignWorkplaceViewModel.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace;

public abstract class NotFoundAssignWorkplaceViewModelKey {
    public static String viewModelClassName = "me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceViewModel";
}
