// Part of the replacement for the app's server (see AppServer): the todo search, answered from the
// stored "todo" rows (TITLE).
package server;

import java.util.Locale;

import static server.AppServer.body;
import static server.AppServer.ok;
import static server.AppServer.text;

final class TodoCalls {
    private TodoCalls() {
    }

    static void register(AppServer server) {
        // KEYWORD: the todos whose TITLE holds it, in any case.
        server.on("todo/search", r -> {
            String keyword = r.get("KEYWORD").toLowerCase(Locale.ROOT);
            return ok(body("LIST", server.rows("todo", todo -> text(todo, "TITLE").toLowerCase(Locale.ROOT).contains(keyword))));
        });
    }
}
