package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Incidents (claims): grouped list, detail with its states, and card payment of a deductible. */
final class IncidentsApi {
    private static final String[] KINDS = {"cars", "medical_expenses", "various"};

    private IncidentsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/incidents", IncidentsApi::list);
        s.route("GET", "v1/incidents/{n}", c -> ok(J.obj("incident", detail(c, incident(c)))));
        s.route("POST", "v1/incidents/{n}/deductible_payments", IncidentsApi::payDeductible);
    }

    private static JsonObject incident(Call c) {
        List<JsonObject> mine = J.mine(c, "incidents", c.requireUser());
        JsonObject i = J.find(mine, "number", c.param("n"));
        if (i == null) i = J.find(mine, "number_display", c.param("n"));
        if (i == null) throw J.notFound("No encontramos el siniestro " + c.param("n"));
        return i;
    }

    private static List<JsonObject> states(JsonObject i) { return J.objs(i.getAsJsonArray("states")); }

    private static int current(JsonObject i) { return (int) J.num(i, "current"); }

    private static String status(JsonObject i) {
        List<JsonObject> st = states(i);
        return current(i) > st.size() ? "Cerrado" : J.str(st.get(current(i) - 1), "name");
    }

    /** Settlement amounts derived from what was claimed: eligible, coinsurance and total. */
    private static JsonObject settlement(JsonObject s) {
        double eligible = J.round2(J.num(s, "reclaimed") - J.num(s, "expenses_not_covered") - J.num(s, "iva_not_covered"));
        double coins = J.round2(eligible * J.num(s, "coinsurance_rate"));
        double total = J.round2(eligible - coins - J.num(s, "deductible") - J.num(s, "revenue_stamps"));
        return J.obj("currency_sign", J.str(s, "currency_sign"), "eligible", eligible, "reclaimed", J.num(s, "reclaimed"),
                "expenses_not_covered", J.num(s, "expenses_not_covered"), "iva_not_covered", J.num(s, "iva_not_covered"),
                "coinsurance", coins, "deductible", J.num(s, "deductible"), "revenue_stamps", J.num(s, "revenue_stamps"),
                "total_amount", total);
    }

    private static JsonObject lite(Call c, JsonObject i) {
        return J.obj("type", J.str(i, "type"), "number", J.str(i, "number"), "number_display", J.str(i, "number_display"),
                "policy", J.str(i, "policy"), "certificate", J.str(i, "certificate"), "title", J.str(i, "title"),
                "subtitle", J.str(i, "subtitle"), "status", status(i), "image", J.url(c, J.str(i, "image")),
                "created_at", J.str(i, "created_at"));
    }

    private static Reply list(Call c) {
        List<JsonObject> mine = J.mine(c, "incidents", c.requireUser());
        mine.sort(Comparator.comparing((JsonObject i) -> J.date(J.str(i, "created_at")), Comparator.nullsLast(LocalDate::compareTo)).reversed());
        JsonObject out = new JsonObject();
        for (String kind : KINDS) {
            JsonArray items = new JsonArray();
            for (JsonObject i : mine) if (kind.equals(J.str(i, "kind"))) items.add(lite(c, i));
            out.add(kind, J.obj("count", items.size(), "incidents", items));
        }
        return ok(out);
    }

    static JsonObject detail(Call c, JsonObject i) {
        JsonObject d = lite(c, i);
        for (String k : new String[] {"contractor", "insured", "address", "description", "cause", "pilot", "workshop",
                "workshop_address", "amount_presented", "deductible_applied", "pacient", "diagnosis", "liquidated_by"})
            d.addProperty(k, J.str(i, k));
        List<JsonObject> st = states(i);
        d.addProperty("current_status", current(i) > st.size() ? "Tu reclamo fue cerrado." : J.str(st.get(current(i) - 1), "description"));
        double total = J.num(i, "amount_presented") - J.num(i, "deductible_applied");
        JsonArray out = new JsonArray();
        for (int n = 1; n <= st.size(); n++) {
            JsonObject s = st.get(n - 1);
            JsonArray photos = new JsonArray();
            for (var p : s.has("photos") ? s.getAsJsonArray("photos") : new JsonArray()) photos.add(J.url(c, p.getAsString()));
            JsonObject o = J.obj("finished", n < current(i), "current", n == current(i), "order", n, "name", J.str(s, "name"),
                    "description", J.str(s, "description"), "has_fotos", photos.size() > 0, "photos", photos);
            JsonObject ded = J.child(s, "deductible");
            if (ded != null && !ded.has("paid") && n <= current(i))
                o.add("deductible", J.obj("amount", J.num(ded, "amount"), "others_amount", J.num(ded, "others_amount"),
                        "total_amount", J.round2(J.num(ded, "amount") + J.num(ded, "others_amount"))));
            if (J.child(s, "settlement") != null && n <= current(i)) {
                o.add("settlement", settlement(J.child(s, "settlement")));
                total = J.num(o.getAsJsonObject("settlement"), "total_amount");
            }
            out.add(o);
        }
        d.addProperty("total_amount", String.format(Locale.US, "%.2f", total));
        d.add("states", out);
        return d;
    }

    private static Reply payDeductible(Call c) {
        int user = c.requireUser();
        JsonObject i = incident(c);
        JsonObject in = Card.decrypt(c, Card.DEDUCTIBLE_KEY);
        List<JsonObject> st = states(i);
        JsonObject state = null;
        for (JsonObject s : st) if (J.child(s, "deductible") != null) state = s;
        if (state == null) throw J.bad("El siniestro " + J.str(i, "number_display") + " no tiene deducible por pagar");
        JsonObject ded = J.child(state, "deductible");
        if (ded.has("paid")) throw new ApiError(409, "Deducible pagado", "El deducible de este siniestro ya fue pagado");
        if (st.indexOf(state) + 1 != current(i)) throw J.bad("El siniestro todavía no está en la etapa de pago de deducible");
        JsonObject want = J.child(in, "deductible");
        if (want == null) throw J.bad("Faltan los montos del deducible");
        double amount = J.num(ded, "amount"), others = J.num(ded, "others_amount"), total = J.round2(amount + others);
        if (Math.abs(J.num(want, "amount") - amount) > 0.01 || Math.abs(J.num(want, "others_amount") - others) > 0.01
                || Math.abs(J.num(want, "total_amount") - total) > 0.01)
            throw J.bad("Los montos no coinciden con el deducible del siniestro (" + J.money("Q", total) + ")");
        JsonObject payer = Card.checkPayment(J.child(in, "payment"), c.state().user(user));
        JsonObject voucher = J.obj("name", J.str(payer, "name"), "fiscal_id", J.str(payer, "fiscal_id"), "date", J.fmt(J.today()),
                "deductible_amount", amount, "others_amount", others, "total_amount", total, "authorization_number", Card.authorization(c));
        ded.add("paid", voucher);
        i.addProperty("current", current(i) + 1);
        NotificationsApi.push(c, user, 6, "Tu siniestro " + J.str(i, "number_display") + " avanzó a: " + status(i) + ".", "incident", J.str(i, "number"));
        return ok(J.obj("voucher", voucher)).message("Pago realizado", "Recibimos el pago del deducible.");
    }
}
