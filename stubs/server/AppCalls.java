// Part of the replacement for the app's server (see AppServer): the answers to the app's own calls,
// computed from the rows the server stores.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.BAD_REQUEST;
import static server.AppServer.NOT_FOUND;
import static server.AppServer.body;
import static server.AppServer.fail;
import static server.AppServer.ok;
import static server.AppServer.text;

/**
 * Rows: "expense" (the fields sent, EXR_ID, IS_CANCEL), "division", "tutorial", "scale", "industry",
 * "preset", "noti" (TYPE, IS_CONFIRM), "position", "report" (the fields sent, REPORT_ID, and
 * IMG_LIST/FILE_LIST of {NAME, SIZE}).
 */
final class AppCalls {
    /** The kinds of waiting notification that noti/exist flags as EXIST_<TYPE>. */
    private static final String[] WAITING = {"WAIT_WORKPLACE", "WAIT_CHECKOUT", "WAIT_SCHEDULE", "WAIT_OTW",
            "WAIT_LEAVE", "WAIT_LEAVE_REMINDER", "DIRECT_GROUP_WAIT_SCHEDULE", "DIRECT_GROUP_WAIT_CHECKOUT",
            "DIRECT_GROUP_WAIT_WORKPLACE"};

    private AppCalls() {
    }

    static void register(AppServer server) {
        // Expenses: PAGE (from 1) of PAGE_SIZE; TOTAL_CNT comes with the first page only.
        server.on("exr/list", r -> {
            List<JsonObject> all = server.table("expense");
            int size = number(r.get("PAGE_SIZE"), 20), page = number(r.get("PAGE"), 1);
            int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
            JsonObject body = body("LIST", all.subList(from, to));
            body.addProperty("IS_LAST", to == all.size() ? "Y" : "N");
            if (page == 1) body.addProperty("TOTAL_CNT", String.valueOf(all.size()));
            return ok(body);
        });
        server.on("exr/division", r -> ok(body("LIST", server.table("division"))));
        server.on("exr/invoice", r -> ok(body("DUPLICATE_LIST", expenses(server, "INVOICE_NUM", r.get("INVOICE_NUM")))));
        server.on("exr/cancel", r -> {
            List<JsonObject> found = expenses(server, "EXR_ID", r.get("EXR_ID"));
            if (found.isEmpty()) return fail(NOT_FOUND);
            found.get(0).addProperty("IS_CANCEL", "Y");
            return ok(new JsonObject());
        });
        // MONTH "yyyy-MM": the month's expenses (by EXR_DATE) summed per DIVISION_ID.
        server.on("exr/monthly", r -> {
            Map<String, long[]> sums = new LinkedHashMap<>();
            for (JsonObject e : expenses(server, "", "")) {
                if (!text(e, "EXR_DATE").startsWith(r.get("MONTH"))) continue;
                long[] sum = sums.computeIfAbsent(text(e, "DIVISION_ID"), key -> new long[2]);
                sum[0] += Long.parseLong(text(e, "AMOUNT"));
                sum[1]++;
            }
            List<JsonObject> list = new ArrayList<>();
            sums.forEach((division, sum) -> {
                JsonObject item = field("DIVISION_ID", division);
                item.addProperty("AMOUNT", String.valueOf(sum[0]));
                item.addProperty("COUNT", String.valueOf(sum[1]));
                list.add(item);
            });
            JsonObject body = body("LIST", list);
            body.addProperty("TOTAL_EXPENSE", String.valueOf(sums.values().stream().mapToLong(sum -> sum[0]).sum()));
            return ok(body);
        });
        server.on("exr/submit", r -> {
            if (!r.get("AMOUNT").matches("\\d+")) return fail(BAD_REQUEST);
            JsonObject expense = r.params.deepCopy();
            expense.addProperty("EXR_ID", server.nextId());
            expense.addProperty("IS_CANCEL", "N");
            server.table("expense").add(expense);
            return ok(new JsonObject());
        });

        // Onboarding: a user's records (USER_ID); complete takes the user's id.
        server.on("onboarding/info", r -> r.get("USER_ID").isEmpty() ? fail(BAD_REQUEST)
                : ok(body("clientTutorialInfoList", server.rows("tutorial", t -> text(t, "USER_ID").equals(r.get("USER_ID"))))));
        server.on("onboarding/scale", r -> ok(body("companyScaleList", server.table("scale"))));
        server.on("onboarding/industry", r -> ok(body("LIST", server.table("industry"))));
        server.on("onboarding/complete", r -> {
            String user = r.body.isJsonPrimitive() ? r.body.getAsString() : "";
            if (user.isEmpty()) return fail(BAD_REQUEST);
            server.table("tutorial").removeIf(t -> text(t, "USER_ID").equals(user));
            JsonObject record = field("USER_ID", user);
            record.addProperty("IS_COMPLETE", "Y");
            server.table("tutorial").add(record);
            return ok(new JsonObject());
        });
        server.on("onboarding/preset", r -> preset(server, r) ? ok(new JsonObject()) : fail(BAD_REQUEST));
        server.on("onboarding/preset/v2", r -> field("result", preset(server, r) ? AppServer.SUCCESS : BAD_REQUEST));
        server.on("domain", r -> field("serverDomain", "http://" + r.host));

        // Notifications: EXIST_<TYPE> is "Y" while one of that TYPE is not confirmed.
        server.on("noti/list", r -> ok(body("LIST", server.table("noti"))));
        server.on("noti/exist", r -> {
            JsonObject body = new JsonObject();
            for (String type : WAITING) {
                body.addProperty("EXIST_" + type, server.rows("noti", n -> type.equals(text(n, "TYPE"))
                        && !"Y".equals(text(n, "IS_CONFIRM"))).isEmpty() ? "N" : "Y");
            }
            return ok(body);
        });

        server.on("position/list", r -> ok(body("LIST", server.table("position"))));

        // Lego reports: a new one needs LGRG_ID, TMPL_ID and DATA; an update replaces the fields it sends.
        server.on("lgr/upload", r -> {
            if (r.get("LGRG_ID").isEmpty() || r.get("TMPL_ID").isEmpty() || r.get("DATA").isEmpty()) return fail(BAD_REQUEST);
            JsonObject report = r.params.deepCopy();
            report.addProperty("REPORT_ID", server.nextId());
            server.table("report").add(report);
            return ok(report);
        });
        server.on("lgr/update", r -> {
            List<JsonObject> found = server.rows("report", t -> text(t, "REPORT_ID").equals(r.get("REPORT_ID")));
            if (found.isEmpty()) return fail(NOT_FOUND);
            r.params.entrySet().forEach(field -> found.get(0).add(field.getKey(), field.getValue()));
            return ok(found.get(0));
        });
    }

    private static JsonObject field(String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer;
    }

    /** The expenses not cancelled whose field key holds value (all of them for key ""). */
    private static List<JsonObject> expenses(AppServer server, String key, String value) {
        return server.rows("expense", e -> "N".equals(text(e, "IS_CANCEL")) && text(e, key).equals(value));
    }

    /** Stores a company preset, which must be a JSON object. */
    private static boolean preset(AppServer server, AppServer.Request r) {
        if (!r.body.isJsonObject()) return false;
        server.table("preset").add(r.body.getAsJsonObject());
        return true;
    }

    private static int number(String text, int otherwise) {
        return text.matches("\\d+") ? Integer.parseInt(text) : otherwise;
    }
}
