// Part of the replacement for the app's server (see AppServer): the document calls ("edoc/..."), answered
// from the rows the server stores.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.List;

import static server.AppServer.NOT_FOUND;
import static server.AppServer.array;
import static server.AppServer.fail;
import static server.AppServer.ok;

/**
 * Rows: "edoc_group" {id, name}, "edoc_user" {id, name, position}, "edoc_document" {id, groupId, title,
 * writer, attachFile {fileName, url}, members, readerIds, reference {userIds, groups, positions}},
 * "edoc_task" {id, documentId, groupId, title, user, status, fileName, fileUrl}, "edoc_component"
 * {ownerId, label, value}, "edoc_history" {documentId, user, action, date} and "edoc_file" {url, fileName,
 * content (Base64)}. Viewing components (not a preview) marks the document read by the user (a task
 * READ), and each change is written to the document's history.
 */
final class DocumentCalls {
    private DocumentCalls() {
    }

    static void register(AppServer server) {
        server.on("edoc/group/list", r -> answer(array(server.table("edoc_group"))));
        server.on("edoc/user/list", r -> answer(array(server.table("edoc_user"))));
        server.on("edoc/document/list", r -> answer(array(server.rows("edoc_document",
                d -> is(d, "groupId", r.get("groupId")) && d.get("title").getAsString().contains(r.get("query"))))));
        // A userId keeps only that user's tasks.
        server.on("edoc/task/list", r -> answer(array(server.rows("edoc_task",
                t -> is(t, "groupId", r.get("groupId")) && t.get("title").getAsString().contains(r.get("query"))
                        && (r.get("userId").isEmpty() || is(t.getAsJsonObject("user"), "id", r.get("userId")))))));
        server.on("edoc/document/status", r -> answer(row(server, "edoc_document", r.get("documentId"))));
        server.on("edoc/task/detail", r -> answer(row(server, "edoc_task", r.get("taskId"))));
        server.on("edoc/document/history", r -> answer(array(server.rows("edoc_history", h -> is(h, "documentId", r.get("documentId"))))));
        server.on("edoc/document/reference", r -> {
            JsonObject document = row(server, "edoc_document", r.get("documentId"));
            return answer(document == null ? null : document.get("reference"));
        });
        server.on("edoc/document/reference/save", r -> {
            JsonObject document = row(server, "edoc_document", r.get("documentId"));
            if (document == null) return fail(NOT_FOUND);
            JsonObject reference = new JsonObject();
            for (String key : new String[]{"userIds", "groups", "positions"}) reference.add(key, r.params.get(key));
            document.add("reference", reference);
            log(server, document, r.get("userId"), "REFERENCE");
            return answer(reference);
        });
        server.on("edoc/component/list", r -> {
            boolean isTask = Boolean.parseBoolean(r.get("isTask"));
            JsonObject owner = row(server, isTask ? "edoc_task" : "edoc_document", r.get("id"));
            if (owner == null) return fail(NOT_FOUND);
            if (!Boolean.parseBoolean(r.get("isPreview"))) {
                if (isTask) owner.addProperty("status", "READ");
                JsonObject document = isTask ? row(server, "edoc_document", owner.get("documentId").getAsString()) : owner;
                JsonArray readers = document.getAsJsonArray("readerIds");
                if (!readers.contains(new JsonPrimitive(r.get("userId")))) readers.add(r.get("userId"));
                log(server, document, r.get("userId"), "READ");
            }
            return answer(array(server.rows("edoc_component", c -> is(c, "ownerId", r.get("id")))));
        });
        server.on("edoc/document/group/change", r -> {
            JsonObject document = row(server, "edoc_document", r.get("documentId"));
            if (document == null || row(server, "edoc_group", r.get("groupId")) == null) return fail(NOT_FOUND);
            document.addProperty("groupId", r.get("groupId"));
            log(server, document, r.get("userId"), "GROUP_CHANGE");
            return answer(document);
        });
        server.on("edoc/file/download", r -> {
            List<JsonObject> files = server.rows("edoc_file", f -> is(f, "url", r.get("url")));
            return answer(files.isEmpty() ? null : files.get(0));
        });
    }

    /** The answer with the body; NOT_FOUND without one. */
    private static JsonObject answer(JsonElement body) {
        return body == null ? fail(NOT_FOUND) : ok(body);
    }

    private static boolean is(JsonObject row, String key, String value) {
        return row.has(key) && row.get(key).getAsString().equals(value);
    }

    private static JsonObject row(AppServer server, String table, String id) {
        List<JsonObject> found = server.rows(table, row -> is(row, "id", id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a history entry: the user (as stored, else by id alone) did action today. */
    private static void log(AppServer server, JsonObject document, String userId, String action) {
        JsonObject user = row(server, "edoc_user", userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("name", userId);
        }
        JsonObject entry = new JsonObject();
        entry.add("documentId", document.get("id"));
        entry.add("user", user);
        entry.addProperty("action", action);
        entry.addProperty("date", LocalDate.now().toString());
        server.table("edoc_history").add(entry);
    }
}
