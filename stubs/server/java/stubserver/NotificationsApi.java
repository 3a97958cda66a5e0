package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** GET v1/notifications?last=, GET / DELETE v1/notifications/{id}. */
final class NotificationsApi {
    static final int PAGE = 15;

    private NotificationsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/notifications", NotificationsApi::list);
        s.route("GET", "v1/notifications/{id}", NotificationsApi::read);
        s.route("DELETE", "v1/notifications/{id}", NotificationsApi::delete);
    }

    private static List<JsonObject> newestFirst(Call c, int user) {
        List<JsonObject> all = J.mine(c, "notifications", user);
        all.sort(Comparator.comparingLong((JsonObject n) -> (long) J.num(n, "id")).reversed());
        return all;
    }

    static JsonObject view(JsonObject n, boolean withId) {
        JsonObject o = J.obj("type", n.get("type"), "already_seen", J.bool(n, "already_seen"), "text", J.str(n, "text"),
                "created_at", J.str(n, "created_at"), "accreditation", J.child(n, "accreditation"), "check", J.child(n, "check"),
                "authorization", J.str(n, "authorization"), "incident", J.str(n, "incident"));
        if (withId) o.addProperty("id", J.str(n, "id"));
        return o;
    }

    private static Reply list(Call c) {
        int user = c.requireUser();
        String last = c.query("last");
        long cursor = Long.MAX_VALUE;
        if (last != null && !last.isBlank()) {
            try {
                cursor = Long.parseLong(last.trim());
            } catch (NumberFormatException e) {
                throw J.bad("El parámetro last no es válido");
            }
        }
        List<JsonObject> all = newestFirst(c, user), page = new ArrayList<>();
        int unseen = 0;
        for (JsonObject n : all) {
            if (!J.bool(n, "already_seen")) unseen++;
            if ((long) J.num(n, "id") < cursor && page.size() < PAGE) page.add(view(n, true));
        }
        return ok(J.obj("notifications", J.arr(page), "not_seen_count", unseen));
    }

    private static JsonObject find(Call c) {
        JsonObject n = J.find(J.mine(c, "notifications", c.requireUser()), "id", c.param("id"));
        if (n == null) throw J.notFound("La notificación " + c.param("id") + " no existe");
        return n;
    }

    private static Reply read(Call c) {
        JsonObject n = find(c);
        n.addProperty("already_seen", true);
        return ok(J.obj("notification", view(n, false)));
    }

    private static Reply delete(Call c) {
        JsonObject n = find(c);
        c.state().list("notifications").remove(n);
        return J.done("Notificación eliminada", "La notificación se eliminó.");
    }

    /** Adds a notification for the user (used by other areas when something happens). */
    static void push(Call c, int user, int type, String text, String key, String value) {
        int id = c.state().next("notification", c.state().list("notifications").size() + 100);
        JsonObject n = J.obj("user_id", user, "id", String.valueOf(id), "type", type, "already_seen", false,
                "created_at", J.fmt(J.today()), "text", text);
        if (key != null) n.addProperty(key, value);
        c.state().list("notifications").add(n);
    }
}
