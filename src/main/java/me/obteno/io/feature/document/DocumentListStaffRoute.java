/*
 * Singleton holding the route string "DocumentListStaffScreen", set once in the static initializer
 * and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentListStaffRoute {
    public static final DocumentListStaffRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentListStaffRoute();
        route = "DocumentListStaffScreen";
    }
}
