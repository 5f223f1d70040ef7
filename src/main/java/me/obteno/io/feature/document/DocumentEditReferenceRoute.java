/*
 * Singleton holding the route string "DocumentEditReferenceScreen", assigned once in the static
 * initializer and returned by getRoute().
 */
package me.obteno.io.feature.document;

public final class DocumentEditReferenceRoute {
    public static final DocumentEditReferenceRoute INSTANCE;
    public static final String route;

    public final String getRoute() {
        return route;
    }

    static {
        INSTANCE = new DocumentEditReferenceRoute();
        route = "DocumentEditReferenceScreen";
    }
}
