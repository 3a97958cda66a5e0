/*
 * Serves both stored slide lists as copies sorted by integer "order", image paths made absolute,
 * wrapped by ok.
 */
package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Onboarding and home carousels: GET v1/onboarding_slides, GET v1/home_slides. */
final class SlidesApi {
    private SlidesApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/onboarding_slides", c -> slides(c, "onboarding_slides"));
        s.route("GET", "v1/home_slides", c -> slides(c, "home_slides"));
    }

    /** The stored slides under key, by "order", with image paths made absolute. */
    static Reply slides(Call c, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.state().list(key)) list.add(e.getAsJsonObject().deepCopy());
        list.sort(Comparator.comparingInt(o -> o.get("order").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (o.has("image")) o.addProperty("image", c.server.absoluteUrl(o.get("image").getAsString()));
            out.add(o);
        }
        JsonObject content = new JsonObject();
        content.add("slides", out);
        return ok(content);
    }
}
