/*
 * Singleton holding the route string "DocumentViewerScreen", set once in the static initializer
 * and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentViewerRoute {
    public static final DocumentViewerRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentViewerRoute();
        route = "DocumentViewerScreen";
    }
}
