package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;

/** Medical authorizations (list, detail, create, attach files, types, policies) and electronic cards. */
final class AuthorizationsApi {
    private AuthorizationsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/authorizations", AuthorizationsApi::list);
        s.route("GET", "v1/authorizations/{id}", c -> ok(J.obj("authorization", view(c, find(c)))));
        s.route("POST", "v1/authorizations", AuthorizationsApi::create);
        s.route("POST", "v1/authorizations/{id}/files", AuthorizationsApi::addFile);
        s.route("GET", "v1/authorizations_types", c -> {
            c.requireUser();
            return ok(J.obj("types", c.state().list("authorization_types").deepCopy()));
        });
        s.route("GET", "v1/authorizations_policies", AuthorizationsApi::policies);
        s.route("GET", "v1/electronic_cards", AuthorizationsApi::cards);
    }

    private static JsonObject find(Call c) {
        JsonObject a = J.find(J.mine(c, "authorizations", c.requireUser()), "id", c.param("id"));
        if (a == null) throw J.notFound("No encontramos la autorización " + c.param("id"));
        return a;
    }

    private static JsonObject view(Call c, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user_id");
        JsonObject type = J.find(J.objs(c.state().list("authorization_types")), "id", J.str(a, "type"));
        o.addProperty("type_name", type == null ? "" : J.str(type, "name"));
        return o;
    }

    private static Reply list(Call c) {
        List<JsonObject> mine = J.mine(c, "authorizations", c.requireUser());
        mine.sort(Comparator.comparingLong((JsonObject a) -> (long) J.num(a, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) out.add(view(c, a));
        return ok(J.obj("authorizations", out));
    }

    /** Active medical policies of the user: the ones an authorization can be requested for. */
    private static List<JsonObject> medical(Call c, int user) {
        List<JsonObject> out = PoliciesApi.policies(c, user);
        out.removeIf(p -> !"medical_expenses".equals(J.str(p, "category")) || !PoliciesApi.active(p));
        return out;
    }

    private static Reply policies(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject p : medical(c, c.requireUser())) out.add(J.obj("id", J.str(p, "url_number"), "number", J.str(p, "policy")));
        return ok(J.obj("policies", out));
    }

    private static Reply create(Call c) {
        int user = c.requireUser();
        JsonObject in = J.need(c, "authorization");
        String description = J.text(in, "description"), policy = J.text(in, "policy");
        if (description.length() < 5) throw J.bad("Describe el servicio que necesitas (mínimo 5 caracteres)");
        if (description.length() > 500) throw J.bad("La descripción no puede superar 500 caracteres");
        List<JsonObject> medical = medical(c, user);
        JsonObject p = J.find(medical, "policy", policy);
        if (p == null) p = J.find(medical, "url_number", policy);
        if (p == null) throw J.bad("Selecciona una póliza de gastos médicos vigente");
        String type = String.valueOf((long) J.num(in, "type"));
        if (J.find(J.objs(c.state().list("authorization_types")), "id", type) == null) throw J.bad("Selecciona el tipo de autorización");
        int id = c.state().next("authorization", 1002);
        JsonObject u = c.state().user(user);
        String name = (J.text(u, "first_name") + " " + J.text(u, "last_name")).trim();
        c.state().list("authorizations").add(J.obj("user_id", user, "id", String.valueOf(id), "policy", J.str(p, "policy"),
                "type", Integer.parseInt(type), "created_at", J.fmt(J.today()), "description", description,
                "preauthorization_number", "PRE-" + id, "authorized", false, "rejected", false, "status", "En revisión",
                "authorization", null, "reason_for_rejection", null, "insured", J.str(p, "contractor"), "patient", name, "files", 0));
        return ok(J.obj("authorization_number", String.valueOf(id)))
                .message("Solicitud enviada", "Tu solicitud " + id + " fue recibida. Te avisaremos cuando sea revisada.");
    }

    private static Reply addFile(Call c) {
        JsonObject a = find(c);
        if (a.get("authorized").getAsBoolean() || a.get("rejected").getAsBoolean())
            throw J.bad("La autorización " + J.str(a, "id") + " ya fue resuelta; no admite más archivos");
        String ext = J.text(c.content(), "extension").toLowerCase().replace(".", "");
        if (!ext.matches("jpe?g|png|pdf")) throw J.bad("Solo se admiten archivos JPG, PNG o PDF");
        byte[] bytes = J.base64(J.str(c.content(), "file"), "el archivo");
        String kind = J.kind(bytes);
        if (kind == null || !kind.equals(ext.startsWith("jp") ? "jpg" : ext)) throw J.bad("El contenido del archivo no corresponde a ." + ext);
        if (bytes.length > 10 * 1024 * 1024) throw J.bad("El archivo supera 10 MB");
        int n = (int) J.num(a, "files") + 1;
        c.state().files.put("authorization_" + J.str(a, "id") + "_" + n + "." + kind, bytes);
        a.addProperty("files", n);
        return ok(J.obj("authorization_number", J.str(a, "id"))).message("Archivo recibido", "Adjuntamos el archivo a tu solicitud.");
    }

    private static Reply cards(Call c) {
        int user = c.requireUser();
        List<JsonObject> policies = PoliciesApi.policies(c, user);
        JsonArray out = new JsonArray();
        for (JsonObject card : J.mine(c, "electronic_cards", user)) {
            JsonObject p = J.find(policies, "policy", J.str(card, "policy"));
            if (p == null || !PoliciesApi.active(p)) continue;
            out.add(J.obj("category", J.str(card, "category"), "type", J.str(p, "type"), "policy", J.str(p, "policy"),
                    "certificate", J.str(p, "certificate"), "contractor", J.str(p, "contractor"), "Icon", J.url(c, J.str(card, "Icon")),
                    "image", J.url(c, J.str(card, "image")), "valid_since", J.str(p, "valid_since"), "valid_until", J.str(p, "valid_until"),
                    "insured_holder", J.str(card, "insured_holder"), "dependent_insured", J.str(card, "dependent_insured"),
                    "assistance_number", J.str(card, "assistance_number"), "ambulance_number", J.str(card, "ambulance_number")));
        }
        return ok(J.obj("electronic_cards", out));
    }
}
