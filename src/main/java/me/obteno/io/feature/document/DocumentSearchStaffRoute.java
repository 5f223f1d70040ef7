/*
 * Singleton holding the navigation route string "DocumentSearchStaffScreen", set once in the
 * static initializer and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentSearchStaffRoute {
    public static final DocumentSearchStaffRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentSearchStaffRoute();
        route = "DocumentSearchStaffScreen";
    }
}
