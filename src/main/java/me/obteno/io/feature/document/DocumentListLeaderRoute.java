/*
 * Singleton holding the route string "DocumentListLeaderScreen", set once in the static
 * initializer and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentListLeaderRoute {
    public static final DocumentListLeaderRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentListLeaderRoute();
        route = "DocumentListLeaderScreen";
    }
}
