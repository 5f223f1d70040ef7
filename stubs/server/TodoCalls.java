// Part of the replacement for the app's server (see AppServer): the todo search, answered from the
// stored "todo" rows (TITLE).
package server;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.stream.Collectors;

import static server.AppServer.array;
import static server.AppServer.ok;
import static server.AppServer.text;

final class TodoCalls {
    private TodoCalls() {
    }

    static void register(AppServer server) {
        // KEYWORD: the todos whose TITLE holds it, in any case.
        server.on("todo/search", r -> {
            String keyword = r.get("KEYWORD").toLowerCase(Locale.ROOT);
            JsonObject body = new JsonObject();
            body.add("LIST", array(server.table("todo").stream()
                    .filter(todo -> text(todo, "TITLE").toLowerCase(Locale.ROOT).contains(keyword)).collect(Collectors.toList())));
            return ok(body);
        });
    }
}
