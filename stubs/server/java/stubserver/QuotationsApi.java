package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Car catalog (brands, lines, models), quotations per product and their PDF documents. */
final class QuotationsApi {
    static final Set<String> PRODUCTS = Set.of("safe_people", "genauto", "mediflex", "psm", "living_place", "student_insurance", "personal_accidents");
    static final double IVA = 0.12, EMISSION = 0.05;

    private QuotationsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/brands", QuotationsApi::brands);
        s.route("GET", "v1/brands/{b}/lines", c -> ok(J.obj("lines", items(brand(c, c.param("b")).getAsJsonArray("lines")))));
        s.route("GET", "v1/brands/{b}/lines/{l}/models", QuotationsApi::models);
        s.route("POST", "v1/quotations/{product}", QuotationsApi::quote);
        s.route("GET", "v1/quotations/{product}/{n}", QuotationsApi::pdf);
    }

    private static JsonArray items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : J.objs(a)) out.add(J.obj("id", J.str(o, "id"), "name", J.str(o, "name")));
        out.sort(Comparator.comparing(o -> J.fold(J.str(o, "name"))));
        return J.arr(out);
    }

    private static Reply brands(Call c) { return ok(J.obj("brands", items(c.state().list("brands")))); }

    /** Brand by id or (case-insensitive) name. */
    private static JsonObject brand(Call c, String key) {
        for (JsonObject b : J.objs(c.state().list("brands")))
            if (J.text(b, "id").equals(key) || J.fold(J.str(b, "name")).equals(J.fold(key))) return b;
        throw J.notFound("Marca desconocida: " + key);
    }

    private static JsonObject line(JsonObject brand, String key) {
        for (JsonObject l : J.objs(brand.getAsJsonArray("lines")))
            if (J.text(l, "id").equals(key) || J.fold(J.str(l, "name")).equals(J.fold(key))) return l;
        throw J.notFound("La marca " + J.str(brand, "name") + " no tiene la línea " + key);
    }

    private static Reply models(Call c) {
        JsonObject l = line(brand(c, c.param("b")), c.param("l"));
        JsonArray years = l.getAsJsonArray("years"), out = new JsonArray();
        for (int y = years.get(1).getAsInt(); y >= years.get(0).getAsInt(); y--) out.add(J.obj("id", J.str(l, "id") + y, "year", y));
        return ok(J.obj("models", out));
    }

    // ---- quotations ----

    private static int age(JsonObject client, boolean required) {
        LocalDate b = J.date(J.str(client, "birthdate"));
        if (b == null) {
            if (required || !J.text(client, "birthdate").isEmpty()) throw J.bad("Ingresa una fecha de nacimiento válida (dd/MM/yyyy)");
            return -1;
        }
        return Period.between(b, J.today()).getYears();
    }

    private static Reply quote(Call c) {
        String product = c.param("product");
        if (!PRODUCTS.contains(product)) throw J.notFound("Producto desconocido: " + product);
        Integer user = J.optionalUser(c);
        JsonObject client = J.need(c, "client");
        if (J.text(client, "first_name").isEmpty() || J.text(client, "last_name").isEmpty()) throw J.bad("Ingresa tu nombre y apellido");
        if (!J.isEmail(J.str(client, "email"))) throw J.bad("Ingresa un correo electrónico válido");
        String phone = String.valueOf((long) J.num(client, "phone"));
        if (!phone.matches("\\d{8,12}")) throw J.bad("El teléfono debe tener entre 8 y 12 dígitos");
        JsonObject result = switch (product) {
            case "genauto" -> genauto(c, client);
            case "mediflex" -> mediflex(client);
            default -> {
                int a = age(client, product.equals("psm") || product.equals("safe_people"));
                if (a >= 0 && (a < 18 || a > 75)) throw J.bad("La edad para este seguro debe estar entre 18 y 75 años");
                yield null;
            }
        };
        String prefix = product.equals("genauto") ? "GA" : product.equals("mediflex") ? "MF" : "SOL";
        String number = prefix + "-" + c.state().next("quotation", 24000);
        c.state().list("quotations").add(J.obj("number", number, "product", product, "user_id", user, "client", client,
                "created_at", J.fmt(J.today()), "quotation", result));
        if (result == null)
            return ok(J.obj("number", number)).message("Solicitud recibida",
                    "Recibimos tu solicitud " + number + ". Un asesor te contactará al " + phone + " en menos de 24 horas.");
        result.addProperty("number", number);
        return ok(J.obj("quotation", result)).message("Cotización lista", "Tu cotización " + number + " está lista.");
    }

    private static JsonArray plans(double annual) {
        JsonArray plans = new JsonArray();
        double[][] split = {{1, 1.0}, {2, 1.03}, {4, 1.05}, {12, 1.08}};
        for (double[] s : split) plans.add(J.obj("fees", (int) s[0], "price_per_fee", J.round2(annual * s[1] / s[0])));
        return plans;
    }

    private static JsonObject genauto(Call c, JsonObject client) {
        JsonObject car = J.child(client, "car");
        if (car == null) throw J.bad("Ingresa los datos del vehículo");
        JsonObject b;
        JsonObject l;
        try {
            b = brand(c, J.text(car, "brand"));
            l = line(b, J.text(car, "line"));
        } catch (ApiError e) {
            throw J.bad("Selecciona una marca y línea válidas");
        }
        int year = (int) J.num(car, "model");
        JsonArray years = l.getAsJsonArray("years");
        if (year < years.get(0).getAsInt() || year > years.get(1).getAsInt())
            throw J.bad("El modelo " + year + " no está disponible para " + J.str(b, "name") + " " + J.str(l, "name"));
        double price = J.num(car, "price"), extra = Math.max(0, J.num(car, "special_equipment_price"));
        if (!(price >= 10_000 && price <= 2_000_000)) throw J.bad("El valor del vehículo debe estar entre Q10,000 y Q2,000,000");
        int capacity = car.has("capacity") && !car.get("capacity").isJsonNull() ? (int) J.num(car, "capacity") : 5;
        if (capacity < 1 || capacity > 15) throw J.bad("La capacidad del vehículo debe estar entre 1 y 15 pasajeros");
        String minors = J.text(car, "coverage_to_minors");
        double surcharge = minors.contains("16") ? 0.15 : minors.contains("18") ? 0.10 : 0;
        int carAge = Math.max(0, J.today().getYear() - year);
        double insured = price + extra, rate = 0.032 + Math.min(carAge, 10) * 0.001;
        double net = (insured * rate + 650 + 45 * capacity + 30 * capacity + 120 + 250) * (1 + surcharge);
        double annual = J.round2(net * (1 + EMISSION) * (1 + IVA));
        JsonObject coverages = J.obj("own_damages", J.round2(insured), "civil_liability", 250_000.0,
                "personal_accidents", J.obj("limit_per_person", 25_000.0, "up_to_amount", 25_000.0 * capacity),
                "medical_expenses", J.obj("limit_per_person", 10_000.0, "up_to_amount", 10_000.0 * capacity),
                "accidental_death_of_pilot", 50_000.0, "GENAssist_plus", "Incluida");
        return J.obj("car_price", J.round2(price), "coverages", coverages, "payment_plans", plans(annual),
                "vehicle", J.str(b, "name") + " " + J.str(l, "name") + " " + year, "annual_premium", annual);
    }

    private static double base(int age) {
        return age < 30 ? 2400 : age < 40 ? 3100 : age < 50 ? 4200 : age < 60 ? 5900 : 7800;
    }

    private static JsonObject mediflex(JsonObject client) {
        int age = age(client, true);
        if (age < 18 || age > 64) throw J.bad("Mediflex está disponible de 18 a 64 años");
        double holder = base(age) * ("F".equalsIgnoreCase(J.text(client, "gender")) ? 1.05 : 1.0) * (J.bool(client, "is_smoker") ? 1.15 : 1.0);
        double family = 0;
        int people = 1;
        if (client.has("spouse_age") && !client.get("spouse_age").isJsonNull()) {
            int spouse = (int) J.num(client, "spouse_age");
            if (spouse < 18 || spouse > 64) throw J.bad("La edad del cónyuge debe estar entre 18 y 64 años");
            family += base(spouse) * 0.9;
            people++;
        }
        int children = (int) J.num(client, "number_of_children");
        if (children < 0 || children > 10) throw J.bad("El número de hijos no es válido");
        family += 1100.0 * children;
        people += children;
        double dental = J.bool(client, "add_dental_coverage") ? 600.0 * people : 0;
        JsonArray plans = new JsonArray();
        Object[][] defs = {{"Esencial", 0.85, 25_000.0}, {"Plus", 1.0, 50_000.0}, {"Premium", 1.35, 100_000.0}};
        for (Object[] d : defs) {
            double f = (Double) d[1];
            double net = J.round2((holder + family) * f + dental), emission = J.round2(net * EMISSION), iva = J.round2((net + emission) * IVA);
            plans.add(J.obj("name", d[0], "coverages", J.obj("life_insurance_holder", d[2], "owner_age_amount", J.round2(holder * f),
                    "owner_age_label", "Titular de " + age + " años"), "expenses_of_emission", emission,
                    "net_individual_premium", net, "iva", iva, "total_amount", J.round2(net + emission + iva)));
        }
        return J.obj("payment_plans", plans);
    }

    private static Reply pdf(Call c) {
        String product = c.param("product");
        J.optionalUser(c);
        if (!product.equals("genauto") && !product.equals("mediflex")) throw J.notFound("No hay documento para " + product);
        JsonObject q = J.find(J.objs(c.state().list("quotations")), "number", c.param("n"));
        if (q == null || !product.equals(J.str(q, "product"))) throw J.notFound("No encontramos la cotización " + c.param("n"));
        JsonObject client = J.child(q, "client"), r = J.child(q, "quotation");
        List<String> lines = new ArrayList<>();
        lines.add("Cotización No. " + J.str(q, "number") + "    Fecha: " + J.str(q, "created_at"));
        lines.add("Cliente: " + J.text(client, "first_name") + " " + J.text(client, "last_name") + "    Correo: " + J.text(client, "email"));
        lines.add("");
        if (product.equals("genauto")) {
            JsonObject cov = J.child(r, "coverages");
            lines.add("Vehículo: " + J.str(r, "vehicle") + "    Valor: " + J.money("Q", J.num(r, "car_price")));
            lines.add("Daños propios: " + J.money("Q", J.num(cov, "own_damages")));
            lines.add("Responsabilidad civil: " + J.money("Q", J.num(cov, "civil_liability")));
            lines.add("Accidentes personales por persona: " + J.money("Q", J.num(J.child(cov, "personal_accidents"), "limit_per_person")));
            lines.add("Gastos médicos por persona: " + J.money("Q", J.num(J.child(cov, "medical_expenses"), "limit_per_person")));
            lines.add("Muerte accidental del piloto: " + J.money("Q", J.num(cov, "accidental_death_of_pilot")));
            lines.add("GENAssist Plus: " + J.str(cov, "GENAssist_plus"));
            lines.add("");
            lines.add("Formas de pago:");
            for (JsonObject p : J.objs(r.getAsJsonArray("payment_plans")))
                lines.add("  " + (long) J.num(p, "fees") + " pago(s) de " + J.money("Q", J.num(p, "price_per_fee")));
        } else {
            for (JsonObject p : J.objs(r.getAsJsonArray("payment_plans"))) {
                JsonObject cov = J.child(p, "coverages");
                lines.add("Plan " + J.str(p, "name") + " - " + J.str(cov, "owner_age_label"));
                lines.add("  Seguro de vida del titular: " + J.money("Q", J.num(cov, "life_insurance_holder")));
                lines.add("  Prima neta: " + J.money("Q", J.num(p, "net_individual_premium")) + "   Gastos de emisión: "
                        + J.money("Q", J.num(p, "expenses_of_emission")) + "   IVA: " + J.money("Q", J.num(p, "iva")));
                lines.add("  Total anual: " + J.money("Q", J.num(p, "total_amount")));
            }
        }
        lines.add("");
        lines.add("Cotización válida por 30 días. Sujeta a inspección y aceptación del riesgo.");
        String title = product.equals("genauto") ? "Cotización GENAuto" : "Cotización MEDIflex";
        return Reply.raw("application/pdf", Pdf.document(title, lines));
    }
}
