// Part of the replacement for the app's server (see AppServer): the staff home's attendance calls,
// answered from the stored rows.
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.AppServer.BAD_REQUEST;
import static server.AppServer.array;
import static server.AppServer.body;
import static server.AppServer.fail;
import static server.AppServer.ok;
import static server.AppServer.text;

/**
 * Rows, each with the USER_ID it belongs to: "attendance" (CHECK_ID, SCH_DATE, QUITTING_TIME, AUTO_PUNCH_OUT,
 * NO_ATTENDANCE, LOCATION_CHECK), "schedule"
 * (SCH_ID, SCH_DATE), "form" (IS_NEW), "trace" (SCH_DATE and a trace's fields); the reasons sent are
 * stored as "reason" rows.
 */
final class StaffCalls {
    private StaffCalls() {
    }

    static void register(AppServer server) {
        // The user's latest attendance, the schedules when SCHEDULE is "Y", and how many forms are new.
        server.on("staff/state", r -> {
            List<JsonObject> attendance = rows(server, "attendance", r.get("USER_ID"));
            JsonObject body = new JsonObject();
            if (!attendance.isEmpty()) body.add("STATE", attendance.get(attendance.size() - 1));
            if ("Y".equals(r.get("SCHEDULE"))) body.add("SCHEDULE_LIST", array(rows(server, "schedule", r.get("USER_ID"))));
            body.addProperty("NEW_FORM_COUNT", rows(server, "form", r.get("USER_ID")).stream().filter(f -> "Y".equals(text(f, "IS_NEW"))).count());
            return ok(body);
        });
        server.on("attendance/trace", r -> {
            return ok(body("LIST", server.rows("trace",
                    t -> text(t, "USER_ID").equals(r.get("USER_ID")) && text(t, "SCH_DATE").equals(r.get("SCH_DATE")))));
        });
        server.on("attendance/reason", r -> {
            if (r.get("REASON").trim().isEmpty()) return fail(BAD_REQUEST);
            server.table("reason").add(r.params.deepCopy());
            return ok(new JsonObject());
        });
    }

    private static List<JsonObject> rows(AppServer server, String table, String userId) {
        return server.rows(table, row -> text(row, "USER_ID").equals(userId));
    }
}
