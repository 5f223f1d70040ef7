// Stand-in for the chatbot behind the app's server (a chatbot that answers questions can't be had here),
// part of the replacement server (see AppServer): it keeps each chatbot's session and answers a question
// from what it is sent.
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.AppServer.BAD_REQUEST;
import static server.AppServer.fail;
import static server.AppServer.ok;
import static server.AppServer.text;

/** Rows: "chatbot_question" (the fields sent: SERVICE_NAME, QUESTION, CLIENT_ID, CHATBOT_ID, SESSION_ID). */
final class ChatBotCalls {
    private ChatBotCalls() {
    }

    static void register(AppServer server) {
        // A chatbot's info: its id and the session of its latest question (none before the first).
        server.on("chatbot/info", r -> {
            if (r.get("CHATBOT_ID").isEmpty()) return fail(BAD_REQUEST);
            List<JsonObject> asked = questions(server, "CHATBOT_ID", r.get("CHATBOT_ID"));
            JsonObject body = new JsonObject();
            body.addProperty("CHATBOT_ID", r.get("CHATBOT_ID"));
            if (!asked.isEmpty()) body.addProperty("SESSION_ID", text(asked.get(asked.size() - 1), "SESSION_ID"));
            return ok(body);
        });
        // The question is kept in its session; the answer repeats it with its place in the session.
        server.on("chatbot/ask", r -> {
            if (r.get("QUESTION").isEmpty() || r.get("SESSION_ID").isEmpty()) return fail(BAD_REQUEST);
            server.table("chatbot_question").add(r.params);
            int turn = questions(server, "SESSION_ID", r.get("SESSION_ID")).size();
            JsonObject body = new JsonObject();
            body.addProperty("ANSWER", r.get("QUESTION") + " (question " + turn + " of session " + r.get("SESSION_ID") + ")");
            body.addProperty("SESSION_ID", r.get("SESSION_ID"));
            return ok(body);
        });
    }

    private static List<JsonObject> questions(AppServer server, String key, String value) {
        return server.rows("chatbot_question", q -> text(q, key).equals(value));
    }
}
