package me.obteno.io.feature.attendance.notfound.assign.workplace;

import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation;
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation;

/**
 * Static setters that assign injected dependencies to the activity's fields; activity must not be
 * null.
 */
public abstract class NotFoundAssignWorkplaceInjector {
    public static void setLegacyFeatureNavigation(NotFoundAssignWorkplaceActivity activity, LegacyFeatureNavigation injected) {
        activity.legacyNavigation = injected;
    }
    public static void setWorkplaceNavigation(NotFoundAssignWorkplaceActivity activity, WorkplaceNavigation injected) {
        activity.workplaceNavigation = injected;
    }
}
