package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;

/** GET v1/faqs (no session), POST v1/complaints and v1/suggestions (session optional). */
final class FaqsApi {
    private FaqsApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "v1/faqs", FaqsApi::faqs);
        s.route("POST", "v1/complaints", c -> message(c, "complaint", "complaints", "Queja recibida",
                "Registramos tu queja con el número %s. Te responderemos en un máximo de 5 días hábiles."));
        s.route("POST", "v1/suggestions", c -> message(c, "suggestion", "suggestions", "Sugerencia recibida",
                "Gracias por tu sugerencia (No. %s); nos ayuda a mejorar."));
    }

    private static List<JsonObject> byOrder(JsonArray a) {
        List<JsonObject> list = J.objs(a);
        list.sort(Comparator.comparingDouble(o -> J.num(o, "order")));
        return list;
    }

    private static Reply faqs(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : byOrder(c.state().list("faq_categories"))) {
            JsonArray faqs = new JsonArray();
            for (JsonObject f : byOrder(cat.getAsJsonArray("faqs")))
                faqs.add(J.obj("question", J.str(f, "question"), "answer", J.str(f, "answer"), "order", f.get("order")));
            out.add(J.obj("name", J.str(cat, "name"), "order", cat.get("order"), "faqs", faqs));
        }
        return ok(J.obj("categories", out));
    }

    private static Reply message(Call c, String key, String store, String title, String text) {
        Integer user = J.optionalUser(c);
        JsonObject in = J.need(c, key);
        String name = J.text(in, "name"), email = J.text(in, "email"), message = J.text(in, "message");
        if (name.length() < 3 || !name.matches("[\\p{L} .'-]+")) throw J.bad("Ingresa tu nombre completo (solo letras)");
        if (!J.isEmail(email)) throw J.bad("Ingresa un correo electrónico válido");
        double phone = J.num(in, "phone");
        if (Double.isNaN(phone) || !String.valueOf((long) phone).matches("\\d{8,12}")) throw J.bad("El teléfono debe tener entre 8 y 12 dígitos");
        if (message.length() < 10) throw J.bad("Escribe tu mensaje (mínimo 10 caracteres)");
        if (message.length() > 1000) throw J.bad("El mensaje no puede superar 1000 caracteres");
        String number = String.valueOf(c.state().next(store, 500));
        c.state().list(store).add(J.obj("number", number, "user_id", user, "name", name, "email", email,
                "phone", (long) phone, "message", message, "created_at", J.now()));
        return J.done(title, String.format(text, number));
    }
}
