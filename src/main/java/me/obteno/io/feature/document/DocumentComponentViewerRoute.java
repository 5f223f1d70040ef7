/*
 * Singleton holding the navigation route string "DocumentComponentViewerScreen", set once in the
 * static initializer and read through getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentComponentViewerRoute {
    public static final DocumentComponentViewerRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentComponentViewerRoute();
        route = "DocumentComponentViewerScreen";
    }
}
