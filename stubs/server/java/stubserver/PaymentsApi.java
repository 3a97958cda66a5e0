package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** Online payments: pending policies and fees, card payment of fees, history and bill re-sending. */
final class PaymentsApi {
    private PaymentsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/pending_payments", PaymentsApi::summary);
        s.route("GET", "v1/pending_payments/fees", PaymentsApi::pendingFees);
        s.route("POST", "v1/pending_payments/fees", PaymentsApi::pay);
        s.route("GET", "v1/pending_payments/history", PaymentsApi::history);
        s.route("POST", "v1/pending_payments/history/{policy}/bills/{bill}", PaymentsApi::resendBill);
    }

    private static List<JsonObject> withPending(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : PoliciesApi.policies(c, c.requireUser())) if (PoliciesApi.pending(p)) out.add(p);
        return out;
    }

    private static Reply summary(Call c) {
        List<JsonObject> list = withPending(c);
        JsonObject g = J.obj("count", list.size());
        for (String k : PoliciesApi.CATEGORIES) g.add(k, new JsonArray());
        for (JsonObject p : list)
            g.getAsJsonArray(J.str(p, "category")).add(J.obj("type", J.str(p, "type"), "policy", J.str(p, "policy"),
                    "contractor", J.str(p, "contractor"), "certificate", J.str(p, "certificate"), "url_number", J.str(p, "url_number"),
                    "has_pending_payments", true, "valid_until", J.str(p, "valid_until")));
        return ok(J.obj("categories", g));
    }

    private static Reply pendingFees(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject p : withPending(c)) {
            JsonArray fees = new JsonArray();
            for (JsonObject f : PoliciesApi.fees(p)) if (!PoliciesApi.paid(f)) fees.add(PoliciesApi.feeView(c, p, f));
            out.add(J.obj("type", J.str(p, "type"), "policy", J.str(p, "policy"), "category", J.str(p, "category"),
                    "has_pending_payments", true, "valid_until", J.str(p, "valid_until"), "fees", fees));
        }
        return ok(J.obj("exchange_rate", PoliciesApi.rate(c), "policies", out));
    }

    /** One fee to be paid and the amount (in Q) charged for it. */
    private record Charge(JsonObject policy, JsonObject fee, double quetzales) {}

    private static void add(List<Charge> charges, Charge ch) {
        for (Charge x : charges) if (x.fee == ch.fee) throw J.bad("La cuota " + J.str(ch.fee, "number") + " está repetida en el pago");
        charges.add(ch);
    }

    private static JsonObject firstUnpaid(JsonObject p, String type) {
        for (JsonObject f : PoliciesApi.fees(p)) if (!PoliciesApi.paid(f) && type.equals(J.str(f, "fee_type"))) return f;
        throw J.bad("La póliza " + J.str(p, "policy") + " no tiene cuotas pendientes de " + ("loan_fee".equals(type) ? "préstamo" : "prima planificada"));
    }

    private static Reply pay(Call c) {
        int user = c.requireUser();
        JsonObject in = Card.decrypt(c, Card.FEES_KEY);
        JsonObject payer = Card.checkPayment(J.child(in, "payment"), c.state().user(user));
        if (!in.has("policies") || !in.get("policies").isJsonArray() || in.getAsJsonArray("policies").size() == 0)
            throw J.bad("Selecciona al menos una póliza para pagar");
        List<Charge> charges = new ArrayList<>();
        double total = 0;
        for (JsonObject entry : J.objs(in.getAsJsonArray("policies"))) {
            String number = J.text(entry, "number");
            JsonObject p = J.find(PoliciesApi.policies(c, user), "policy", number);
            if (p == null) p = J.find(PoliciesApi.policies(c, user), "url_number", number);
            if (p == null) throw J.notFound("No encontramos la póliza " + number);
            double sub = 0;
            List<JsonObject> fees = PoliciesApi.fees(p);
            for (JsonObject want : J.objs(entry.has("fees") ? entry.getAsJsonArray("fees") : null)) {
                String n = String.valueOf((long) J.num(want, "number"));
                JsonObject f = J.find(fees, "number", n);
                if (f == null || "0".equals(n)) f = J.find(fees, "id", String.valueOf((long) J.num(want, "id")));
                if (f == null) throw J.notFound("La póliza " + number + " no tiene la cuota " + n);
                if (PoliciesApi.paid(f)) throw new ApiError(409, "Cuota pagada", "La cuota " + J.str(f, "number") + " de la póliza " + number + " ya fue pagada");
                double q = PoliciesApi.quetzales(c, f);
                String kind = J.str(f, "fee_type");
                if ("planned_premium".equals(kind) || "loan_fee".equals(kind)) {
                    // A planned premium or loan fee is paid at the amount the customer chose.
                    q = J.round2(J.num(want, "amount"));
                    if (q <= 0) throw J.bad("El monto de la cuota " + J.str(f, "number") + " debe ser mayor que cero");
                } else if (Math.abs(J.num(want, "amount") - q) > 0.05)
                    throw J.bad("El monto de la cuota " + J.str(f, "number") + " no coincide (" + J.money("Q", q) + ")");
                add(charges, new Charge(p, f, q));
                sub += q;
            }
            for (String type : new String[] {"planned_premium", "loan_fee"}) {
                JsonObject want = J.child(entry, type);
                if (want == null || J.num(want, "amount") <= 0) continue;
                JsonObject f = firstUnpaid(p, type);
                double q = J.round2(J.num(want, "amount"));
                if (type.equals("loan_fee") && Math.abs(q - PoliciesApi.quetzales(c, f)) > 0.05)
                    throw J.bad("El monto de la cuota de préstamo no coincide (" + J.money("Q", PoliciesApi.quetzales(c, f)) + ")");
                add(charges, new Charge(p, f, q));
                sub += q;
            }
            double claimed = J.num(entry, "total_amount");
            if (claimed > 0 && Math.abs(claimed - sub) > 0.05)
                throw J.bad("El total de la póliza " + number + " no coincide con las cuotas seleccionadas (" + J.money("Q", sub) + ")");
            total += sub;
        }
        if (charges.isEmpty()) throw J.bad("Selecciona al menos una cuota para pagar");
        String auth = Card.authorization(c), today = J.fmt(J.today());
        for (Charge ch : charges) {
            boolean dollars = "$".equals(J.str(ch.fee, "currency_sign"));
            ch.fee.addProperty("paid_on", today);
            ch.fee.addProperty("bill_number", "FAC-" + c.state().next("bill", 90000));
            ch.fee.addProperty("paid_amount", J.round2(dollars ? ch.quetzales / PoliciesApi.rate(c) : ch.quetzales));
            ch.fee.addProperty("authorization_number", auth);
        }
        total = J.round2(total);
        JsonObject voucher = J.obj("authorization_number", auth, "date", today, "fiscal_id", J.str(payer, "fiscal_id"),
                "name", J.str(payer, "name"), "paid_fees", charges.size(), "total_amount", total);
        c.state().list("payments").add(J.obj("user_id", user, "voucher", voucher, "card", "**** " + J.str(payer, "last4")));
        NotificationsApi.push(c, user, 10, "Aplicamos tu pago de " + J.money("Q", total) + " (" + charges.size() + " cuota(s)).", null, null);
        return ok(J.obj("voucher", voucher)).message("Pago realizado", "Tu pago fue aplicado. Autorización " + auth + ".");
    }

    private static Reply history(Call c) {
        JsonObject g = new JsonObject();
        for (String k : PoliciesApi.CATEGORIES) g.add(k, new JsonArray());
        for (JsonObject p : PoliciesApi.policies(c, c.requireUser())) {
            JsonArray fees = new JsonArray();
            for (JsonObject f : PoliciesApi.fees(p)) {
                if (!PoliciesApi.paid(f)) continue;
                double amount = f.has("paid_amount") ? J.num(f, "paid_amount") : J.num(f, "amount");
                fees.add(J.obj("number", f.get("number"), "total", f.get("total"), "payment_made_on", J.str(f, "paid_on"),
                        "currency_sign", J.str(f, "currency_sign"), "amount", amount, "bill_number", J.str(f, "bill_number"),
                        "fee_type", J.str(f, "fee_type"), "is_expired", false));
            }
            if (fees.size() > 0)
                g.getAsJsonArray(J.str(p, "category")).add(J.obj("type", J.str(p, "type"), "policy", J.str(p, "policy"),
                        "contractor", J.str(p, "contractor"), "certificate", J.str(p, "certificate"), "fees", fees));
        }
        return ok(J.obj("categories", g));
    }

    private static Reply resendBill(Call c) {
        JsonObject p = PoliciesApi.policy(c, c.param("policy"));
        JsonObject f = J.find(PoliciesApi.fees(p), "bill_number", c.param("bill"));
        if (f == null) throw J.notFound("No encontramos la factura " + c.param("bill") + " de la póliza " + J.str(p, "policy"));
        f.addProperty("bill_sent", (int) J.num(f, "bill_sent") + 1);
        String email = J.str(c.state().user(c.requireUser()), "email");
        return J.done("Factura enviada", "Reenviamos la factura " + c.param("bill") + " a " + email + ".");
    }
}
