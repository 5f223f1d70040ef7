/*
 * Singleton holding the navigation route string "DocumentSearchLeaderScreen", set once in the
 * static initializer and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentSearchLeaderRoute {
    public static final DocumentSearchLeaderRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentSearchLeaderRoute();
        route = "DocumentSearchLeaderScreen";
    }
}
