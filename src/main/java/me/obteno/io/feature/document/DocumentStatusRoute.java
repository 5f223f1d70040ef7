/*
 * Singleton holding the route string "DocumentStatusScreen", set once in the static initializer
 * and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentStatusRoute {
    public static final DocumentStatusRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentStatusRoute();
        route = "DocumentStatusScreen";
    }
}
