package me.obteno.io.feature.attendance.notfound.assign.workplace;

import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation;
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation;

/**
 * Static setters that assign injected dependencies to the activity's fields; thiz must not be
 * null.
 */
public abstract class NotFoundAssignWorkplaceInjector {
    public static void setLegacyFeatureNavigation(NotFoundAssignWorkplaceActivity thiz, LegacyFeatureNavigation injected) {
        thiz.legacyNavigation = injected;
    }
    public static void setWorkplaceNavigation(NotFoundAssignWorkplaceActivity thiz, WorkplaceNavigation injected) {
        thiz.workplaceNavigation = injected;
    }
}
