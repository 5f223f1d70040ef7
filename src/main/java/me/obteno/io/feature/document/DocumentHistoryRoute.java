/*
 * Singleton holding the route string "DocumentHistoryScreen", set once in the static initializer
 * and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentHistoryRoute {
    public static final DocumentHistoryRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentHistoryRoute();
        route = "DocumentHistoryScreen";
    }
}
