package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Provider network: search with filters, detail, catalogs, places, and providers around a point.
 * The app shows the network to signed-out users too (side menu, map and filter), so only the
 * user's own policies (around_me/policies) need a session.
 */
final class ProvidersApi {
    static final double AROUND_KM = 10;

    private ProvidersApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/providers", ProvidersApi::search);
        s.route("GET", "v1/providers/{id}", ProvidersApi::detail);
        s.route("GET", "v1/categories", c -> catalog(c, "categories", "provider_categories"));
        s.route("GET", "v1/specialities", c -> catalog(c, "specialities", "specialities"));
        s.route("GET", "v1/countries", c -> catalog(c, "countries", "countries"));
        s.route("GET", "v1/countries/{country}/departments", c -> places(c, "departments", "country", c.param("country")));
        s.route("GET", "v1/countries/{country}/departments/{dep}/municipalities", c -> {
            parent(c, "departments", c.param("dep"), "country", c.param("country"));
            return places(c, "municipalities", "department", c.param("dep"));
        });
        s.route("GET", "v1/countries/{country}/departments/{dep}/municipalities/{mun}/zones", c -> {
            parent(c, "departments", c.param("dep"), "country", c.param("country"));
            parent(c, "municipalities", c.param("mun"), "department", c.param("dep"));
            return places(c, "zones", "municipality", c.param("mun"));
        });
        s.route("GET", "v1/around_me/policies", ProvidersApi::aroundPolicies);
        s.route("GET", "v1/around_me", ProvidersApi::around);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Reply catalog(Call c, String key, String source) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : J.objs(c.state().list(source))) {
            JsonObject v = o.deepCopy();
            v.remove("policy_category");
            if (v.has("icon")) v.addProperty("icon", J.url(c, J.str(o, "icon")));
            items.add(v);
        }
        items.sort(Comparator.comparingDouble(o -> J.num(o, o.has("order") ? "order" : "id")));
        return ok(J.obj(key, J.arr(items)));
    }

    private static void parent(Call c, String list, String id, String parentKey, String parentId) {
        JsonObject o = J.find(J.objs(c.state().list(list)), "id", id);
        if (o == null || !parentId.equals(J.str(o, parentKey))) throw J.notFound("No existe " + id + " dentro de " + parentId);
    }

    private static Reply places(Call c, String list, String parentKey, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : J.objs(c.state().list(list)))
            if (parentId.equals(J.str(o, parentKey))) out.add(J.obj("id", o.get("id"), "name", J.str(o, "name"), "order", o.get("order")));
        return ok(J.obj(list, out));
    }

    private static JsonObject place(Call c, String list, String id) {
        JsonObject o = J.find(J.objs(c.state().list(list)), "id", id);
        return o == null ? null : J.obj("id", o.get("id"), "name", J.str(o, "name"), "active", true);
    }

    /** Zone, municipality, department and country ids of a provider (from its zone). */
    private static String[] where(Call c, JsonObject p) {
        JsonObject z = J.find(J.objs(c.state().list("zones")), "id", J.str(p, "zone"));
        JsonObject m = z == null ? null : J.find(J.objs(c.state().list("municipalities")), "id", J.str(z, "municipality"));
        JsonObject d = m == null ? null : J.find(J.objs(c.state().list("departments")), "id", J.str(m, "department"));
        return new String[] {J.str(p, "zone"), m == null ? null : J.str(m, "id"), d == null ? null : J.str(d, "id"), d == null ? null : J.str(d, "country")};
    }

    private static JsonObject category(Call c, JsonObject p) {
        return J.find(J.objs(c.state().list("provider_categories")), "id", J.str(p, "category"));
    }

    static JsonObject view(Call c, JsonObject p) {
        String[] w = where(c, p);
        JsonObject cat = category(c, p);
        return J.obj("id", p.get("id"), "name", J.str(p, "name"), "address", J.str(p, "address"), "phone", J.str(p, "phone"),
                "latitude", p.get("latitude"), "longitude", p.get("longitude"), "category", p.get("category"), "24_hours", p.get("24_hours"),
                "extra_phone_numbers", p.get("extra_phone_numbers"), "category_icon", cat == null ? null : J.url(c, J.str(cat, "icon")),
                "country", place(c, "countries", w[3]), "department", place(c, "departments", w[2]), "zone", place(c, "zones", w[0]));
    }

    private static boolean given(String s) { return s != null && !s.isBlank() && !s.equals("0") && !s.equals("-1"); }

    private static boolean servesPolicy(Call c, JsonObject p, String policyCategory) {
        JsonObject cat = category(c, p);
        return cat != null && policyCategory.equals(J.str(cat, "policy_category"));
    }

    private static Reply search(Call c) {
        String text = J.fold(c.query("search")).trim(), category = c.query("category"), policyCategory = c.query("policy_category");
        String speciality = c.query("speciality"), last = c.query("last");
        String[] placeFilter = {c.query("zone"), c.query("municipality"), c.query("department"), c.query("country")};
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : J.objs(c.state().list("providers"))) {
            JsonObject spec = J.find(J.objs(c.state().list("specialities")), "id", J.str(p, "speciality"));
            String hay = J.fold(J.str(p, "name") + " " + J.str(p, "address") + " " + (spec == null ? "" : J.str(spec, "name")));
            if (!text.isEmpty() && !hay.contains(text)) continue;
            if (given(category) && !category.equals(J.str(p, "category"))) continue;
            if (given(policyCategory) && !servesPolicy(c, p, policyCategory)) continue;
            if (given(speciality) && !speciality.equals(J.str(p, "speciality"))) continue;
            String[] w = where(c, p);
            boolean ok = true;
            for (int i = 0; i < 4; i++) if (given(placeFilter[i]) && !placeFilter[i].equals(w[i])) ok = false;
            if (ok) hits.add(p);
        }
        Comparator<JsonObject> byName = Comparator.comparing(p -> J.fold(J.str(p, "name")));
        hits.sort("desc".equalsIgnoreCase(c.query("order")) ? byName.reversed() : byName);
        int start = 0;
        if (given(last)) {
            JsonObject l = J.find(hits, "id", last);
            if (l == null) throw J.bad("El proveedor " + last + " no está en estos resultados");
            start = hits.indexOf(l) + 1;
        }
        JsonArray out = new JsonArray();
        // No page size: the app asks once per filter with last="" and has no way to ask for more
        // (no "load more" in the list), so everything after the cursor goes out.
        for (int i = start; i < hits.size(); i++) out.add(view(c, hits.get(i)));
        return ok(J.obj("providers", out));
    }

    private static Reply detail(Call c) {
        JsonObject p = J.find(J.objs(c.state().list("providers")), "id", c.param("id"));
        if (p == null) throw J.notFound("No encontramos el proveedor " + c.param("id"));
        JsonObject v = view(c, p);
        JsonObject spec = J.find(J.objs(c.state().list("specialities")), "id", J.str(p, "speciality"));
        v.add("speciality", spec == null ? null : J.obj("id", J.str(spec, "id"), "name", J.str(spec, "name"), "active", true));
        return ok(J.obj("provider", v));
    }

    private static Reply aroundPolicies(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject p : PoliciesApi.policies(c, c.requireUser())) {
            if (!PoliciesApi.active(p) || "life_insurances".equals(J.str(p, "category"))) continue;
            JsonObject v = EmergenciesApi.policyView(c, p);
            v.add("id", p.get("id"));
            v.addProperty("category", J.str(p, "category"));
            out.add(v);
        }
        return ok(J.obj("policies", out));
    }

    private static Reply around(Call c) {
        double lat, lng;
        try {
            lat = Double.parseDouble(c.query("latitude"));
            lng = Double.parseDouble(c.query("longitude"));
        } catch (RuntimeException e) {
            throw J.bad("Indica latitude y longitude");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw J.bad("Coordenadas fuera de rango");
        String category = c.query("category"), policyCategory = c.query("policy_category");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : J.objs(c.state().list("providers"))) {
            double d = km(lat, lng, J.num(p, "latitude"), J.num(p, "longitude"));
            if (d > AROUND_KM) continue;
            if (given(category) && !category.equals(J.str(p, "category"))) continue;
            if (given(policyCategory) && !servesPolicy(c, p, policyCategory)) continue;
            JsonObject v = view(c, p);
            v.addProperty("distance_km", J.round2(d));
            near.add(v);
        }
        near.sort(Comparator.comparingDouble(v -> J.num(v, "distance_km")));
        return ok(J.obj("providers", J.arr(near)));
    }
}
