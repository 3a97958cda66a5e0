package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Locale;

/** Roadside and home assistance: eligible policies, requesting help and the request history. */
final class EmergenciesApi {
    static final String[] TYPES = {"", "Colisión", "Grúa", "Paso de corriente", "Cerrajería vial", "Combustible",
        "Cambio de llanta", "Cerrajería", "Plomería", "Electricidad", "Vidriería"};

    private EmergenciesApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/emergencies/policies", EmergenciesApi::policies);
        s.route("POST", "v1/emergencies", EmergenciesApi::create);
        s.route("GET", "v1/emergencies", EmergenciesApi::list);
    }

    private static boolean hasCar(JsonObject p) {
        for (JsonObject i : J.objs(p.getAsJsonArray("insured_properties"))) if (J.str(i, "plate_number") != null) return true;
        return false;
    }

    /** Active damage policies covering a car or with home assistance. */
    private static List<JsonObject> eligible(Call c, int user) {
        List<JsonObject> out = PoliciesApi.policies(c, user);
        out.removeIf(p -> !"damage_insurance".equals(J.str(p, "category")) || !PoliciesApi.active(p)
                || !(hasCar(p) || J.bool(p, "has_home_assistance")));
        return out;
    }

    static JsonObject policyView(Call c, JsonObject p) {
        List<JsonObject> props = J.objs(p.getAsJsonArray("insured_properties"));
        JsonObject first = props.isEmpty() ? J.obj("title", J.str(p, "type"), "subtitle", "Certificado " + J.str(p, "certificate")) : props.get(0);
        return J.obj("type", J.str(p, "type"), "policy", J.str(p, "policy"), "contractor", J.str(p, "contractor"),
                "title", J.str(first, "title"), "subtitle", J.str(first, "subtitle"), "image", J.url(c, J.str(p, "image")),
                "has_home_assistance", J.bool(p, "has_home_assistance"));
    }

    private static Reply policies(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject p : eligible(c, c.requireUser())) out.add(policyView(c, p));
        return ok(J.obj("policies", out));
    }

    private static Reply create(Call c) {
        int user = c.requireUser();
        JsonObject in = J.need(c, "emergency");
        int type = (int) J.num(in, "type");
        if (type < 1 || type > 10) throw J.bad("Selecciona el tipo de asistencia");
        JsonObject p = J.find(eligible(c, user), "policy", J.text(in, "policy"));
        if (p == null) throw J.bad("La póliza " + J.text(in, "policy") + " no tiene asistencia disponible");
        if (type <= 6 && !hasCar(p)) throw J.bad("La póliza " + J.str(p, "policy") + " no cubre asistencia vial");
        if (type >= 7 && !J.bool(p, "has_home_assistance")) throw J.bad("La póliza " + J.str(p, "policy") + " no incluye asistencia en el hogar");
        double lat = J.num(in, "latitude"), lng = J.num(in, "longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0))
            throw J.bad("No pudimos obtener tu ubicación; activa el GPS e inténtalo de nuevo");
        for (JsonObject e : J.mine(c, "emergencies", user))
            if (J.str(p, "policy").equals(J.str(e, "policy")) && J.num(e, "type") == type && J.num(e, "status") <= 2)
                throw new ApiError(409, "Solicitud en curso", "Ya tienes una solicitud de " + TYPES[type] + " abierta (" + J.str(e, "number") + ")");
        // Nearest workshop for roadside help; the home-assistance network otherwise.
        JsonObject provider = J.obj("name", "Red de Asistencia en el Hogar", "estimated_time_of_arrival", "45 min",
                "location_url", "https://maps.google.com/?q=" + lat + "," + lng);
        if (type <= 6) {
            JsonObject best = null;
            double bestKm = Double.MAX_VALUE;
            for (JsonObject pr : J.objs(c.state().list("providers"))) {
                double km = ProvidersApi.km(lat, lng, J.num(pr, "latitude"), J.num(pr, "longitude"));
                if (J.num(pr, "category") == 4 && km < bestKm) { best = pr; bestKm = km; }
            }
            if (best != null)
                provider = J.obj("name", J.str(best, "name"), "estimated_time_of_arrival", (15 + Math.round(bestKm * 2.5)) + " min",
                        "location_url", String.format(Locale.US, "https://maps.google.com/?q=%.4f,%.4f", J.num(best, "latitude"), J.num(best, "longitude")));
        }
        String number = String.format("EM-%04d", c.state().next("emergency", c.state().list("emergencies").size()));
        c.state().list("emergencies").add(J.obj("user_id", user, "number", number, "type", type, "status", 1, "policy", J.str(p, "policy"),
                "latitude", lat, "longitude", lng, "address", J.text(in, "address"), "created_at", J.now(), "closed_at", null, "provider", provider));
        return J.done("Solicitud enviada", "Tu solicitud de " + TYPES[type] + " " + number + " fue registrada; " + J.str(provider, "name") + " va en camino.");
    }

    private static Reply list(Call c) {
        int user = c.requireUser();
        List<JsonObject> policies = PoliciesApi.policies(c, user);
        List<JsonObject> mine = J.mine(c, "emergencies", user);
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject e = mine.get(i);
            JsonObject p = J.find(policies, "policy", J.str(e, "policy"));
            out.add(J.obj("number", J.str(e, "number"), "type", e.get("type"), "status", e.get("status"),
                    "created_at", J.str(e, "created_at"), "closed_at", J.str(e, "closed_at"), "provider", J.child(e, "provider"),
                    "policy", p != null ? policyView(c, p) : J.obj("policy", J.str(e, "policy"))));
        }
        return ok(J.obj("emergencies", out));
    }
}
