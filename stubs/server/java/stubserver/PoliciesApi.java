package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Policies: list, detail, pictures and the unpaid fees of one policy. Also fee helpers for payments. */
final class PoliciesApi {
    static final String[] CATEGORIES = {"medical_expenses", "damage_insurance", "life_insurances"};

    private PoliciesApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/policies", PoliciesApi::list);
        s.route("GET", "v1/policies/{n}", c -> ok(J.obj("policy", detail(c, byUrl(c, c.param("n"))))));
        s.route("PUT", "v1/policies/{n}/images", PoliciesApi::putImage);
        s.route("PUT", "v1/policies/{n}/certificates/{c}/images", PoliciesApi::putCertificateImage);
        s.route("GET", "v1/policies/{n}/payments", PoliciesApi::payments);
    }

    // ---- lookups ----

    static List<JsonObject> policies(Call c, int user) { return J.mine(c, "policies", user); }

    /** The session user's policy by url_number (or policy number), else 404. */
    static JsonObject policy(Call c, String n) {
        List<JsonObject> mine = policies(c, c.requireUser());
        JsonObject p = J.find(mine, "url_number", n);
        if (p == null) p = J.find(mine, "policy", n);
        if (p == null) throw J.notFound("No encontramos la póliza " + n);
        return p;
    }

    /** The session user's policy by url_number, the {n} of v1/policies/{n}/..., else 404. */
    static JsonObject byUrl(Call c, String n) {
        JsonObject p = J.find(policies(c, c.requireUser()), "url_number", n);
        if (p == null) throw J.notFound("No encontramos la póliza " + n);
        return p;
    }

    static boolean active(JsonObject p) {
        LocalDate until = J.date(J.str(p, "valid_until"));
        return until == null || !until.isBefore(J.today());
    }

    static double rate(Call c) { return J.num(c.state().data, "exchange_rate"); }

    /** All fees of the policy (materialized from the endorsement's "plan" on first use). */
    static List<JsonObject> fees(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : J.objs(p.getAsJsonArray("endorsements"))) {
            if (!e.has("fees")) e.add("fees", schedule(J.child(e, "plan")));
            out.addAll(J.objs(e.getAsJsonArray("fees")));
        }
        return out;
    }

    private static JsonArray schedule(JsonObject plan) {
        JsonArray fees = new JsonArray();
        if (plan == null) return fees;
        int total = (int) J.num(plan, "total"), paid = (int) J.num(plan, "paid"), id = (int) J.num(plan, "first_id");
        LocalDate due = J.date(J.str(plan, "first_due"));
        for (int i = 1; i <= total; i++, id++, due = due.plusMonths((long) J.num(plan, "months"))) {
            JsonObject f = J.obj("id", id, "number", i, "total", total, "amount", J.num(plan, "amount"),
                    "currency_sign", J.str(plan, "currency_sign"), "due_date", J.fmt(due), "fee_type", J.str(plan, "fee_type"),
                    "periodicity", J.str(plan, "periodicity"), "paid_on", null, "bill_number", null);
            if (i <= paid) {
                f.addProperty("paid_on", J.fmt(due.minusDays(2)));
                f.addProperty("bill_number", "FAC-" + id);
            }
            fees.add(f);
        }
        return fees;
    }

    static boolean paid(JsonObject fee) { return J.str(fee, "paid_on") != null; }

    static boolean pending(JsonObject p) {
        for (JsonObject f : fees(p)) if (!paid(f)) return true;
        return false;
    }

    /** Amount of the fee in quetzales (dollar fees at the current exchange rate). */
    static double quetzales(Call c, JsonObject fee) {
        double a = J.num(fee, "amount");
        return J.round2("$".equals(J.str(fee, "currency_sign")) ? a * rate(c) : a);
    }

    static String label(JsonObject f) {
        String t = J.str(f, "fee_type");
        String kind = "planned_premium".equals(t) ? "Prima planificada" : "loan_fee".equals(t) ? "Cuota de préstamo" : "Cuota";
        return kind + " " + (long) J.num(f, "number") + " de " + (long) J.num(f, "total");
    }

    /** A pending fee as the app parses it (amount in Q, amount_dollars in $). */
    static JsonObject feeView(Call c, JsonObject p, JsonObject f) {
        boolean dollars = "$".equals(J.str(f, "currency_sign"));
        double a = J.num(f, "amount");
        LocalDate due = J.date(J.str(f, "due_date"));
        return J.obj("id", f.get("id"), "certificate", J.str(p, "certificate"), "amount", quetzales(c, f),
                "amount_dollars", J.round2(dollars ? a : a / rate(c)), "contractor", J.str(p, "contractor"),
                "currency_sign", J.str(f, "currency_sign"), "due_date", J.str(f, "due_date"), "fee_label", label(f),
                "fee_type", J.str(f, "fee_type"), "is_expired", due != null && due.isBefore(J.today()),
                "number", f.get("number"), "periodicity", J.str(f, "periodicity"), "total", f.get("total"));
    }

    // ---- views ----

    static JsonObject lite(Call c, JsonObject p) {
        return J.obj("type", J.str(p, "type"), "policy", J.str(p, "policy"), "contractor", J.str(p, "contractor"),
                "has_pending_payments", pending(p), "image", J.url(c, J.str(p, "image")), "valid_since", J.str(p, "valid_since"),
                "valid_until", J.str(p, "valid_until"), "has_home_assistance", J.bool(p, "has_home_assistance"),
                "certificate", J.str(p, "certificate"), "url_number", J.str(p, "url_number"));
    }

    /** {count, medical_expenses[], damage_insurance[], life_insurances[]} of the given policies. */
    static JsonObject group(Call c, List<JsonObject> list) {
        JsonObject g = J.obj("count", list.size());
        for (String k : CATEGORIES) g.add(k, new JsonArray());
        for (JsonObject p : list) g.getAsJsonArray(J.str(p, "category")).add(lite(c, p));
        return g;
    }

    private static Reply list(Call c) {
        List<JsonObject> active = new ArrayList<>(), expired = new ArrayList<>();
        for (JsonObject p : policies(c, c.requireUser())) (active(p) ? active : expired).add(p);
        return ok(J.obj("active_policies", group(c, active), "expired_policies", group(c, expired)));
    }

    static JsonObject detail(Call c, JsonObject p) {
        JsonObject d = lite(c, p);
        d.addProperty("category", J.str(p, "category"));
        d.add("deductibles", p.has("deductibles") ? p.get("deductibles") : new JsonArray());
        d.addProperty("can_see_incidents", J.bool(p, "can_see_incidents"));
        for (String k : new String[] {"premium_contributed", "loan_coverage"}) if (p.has(k)) d.add(k, p.get(k));
        for (String k : new String[] {"insured_properties", "insured_people"}) {
            if (!p.has(k)) continue;
            JsonArray items = new JsonArray();
            for (JsonObject i : J.objs(p.getAsJsonArray(k))) {
                JsonObject o = i.deepCopy();
                o.addProperty("image", J.url(c, J.str(i, "image") != null ? J.str(i, "image") : J.str(p, "image")));
                for (String f : new String[] {"valid_since", "valid_until"}) o.addProperty(f, J.str(p, f));
                o.addProperty("has_pending_payments", d.get("has_pending_payments").getAsBoolean());
                o.addProperty("can_see_incidents", J.bool(p, "can_see_incidents"));
                items.add(o);
            }
            d.add(k, items);
        }
        return d;
    }

    private static Reply putImage(Call c) {
        JsonObject p = byUrl(c, c.param("n"));
        p.addProperty("image", J.storeImage(c, "policy_" + J.str(p, "url_number"), J.str(c.content(), "image")));
        return ok(J.obj("image", J.url(c, J.str(p, "image")))).message("Imagen actualizada", "Guardamos la imagen de tu póliza.");
    }

    private static Reply putCertificateImage(Call c) {
        JsonObject p = byUrl(c, c.param("n"));
        JsonObject target = null;
        for (String k : new String[] {"insured_properties", "insured_people"})
            if (target == null && p.has(k)) target = J.find(J.objs(p.getAsJsonArray(k)), "certificate", c.param("c"));
        if (target == null) throw J.notFound("La póliza no tiene el certificado " + c.param("c"));
        target.addProperty("image", J.storeImage(c, "cert_" + J.str(p, "url_number") + "_" + c.param("c"), J.str(c.content(), "image")));
        return ok(J.obj("image", J.url(c, J.str(target, "image")))).message("Imagen actualizada", "Guardamos la imagen del certificado.");
    }

    private static Reply payments(Call c) {
        JsonObject p = byUrl(c, c.param("n"));
        fees(p);
        JsonArray endorsements = new JsonArray();
        for (JsonObject e : J.objs(p.getAsJsonArray("endorsements"))) {
            JsonArray open = new JsonArray();
            for (JsonObject f : J.objs(e.getAsJsonArray("fees"))) if (!paid(f)) open.add(feeView(c, p, f));
            if (open.size() > 0)
                endorsements.add(J.obj("number", J.str(e, "number"), "year", e.get("year"), "title", J.str(e, "title"), "fees", open));
        }
        return ok(J.obj("policy", J.obj("category", J.str(p, "category"), "type", J.str(p, "type"), "policy", J.str(p, "policy"),
                "url_number", J.str(p, "url_number")), "exchange_rate", rate(c), "endorsements", endorsements));
    }
}
