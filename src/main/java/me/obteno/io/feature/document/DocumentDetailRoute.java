/*
 * Singleton holding the route string "DocumentDetailScreen", set once in the static initializer
 * and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentDetailRoute {
    public static final DocumentDetailRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentDetailRoute();
        route = "DocumentDetailScreen";
    }
}
