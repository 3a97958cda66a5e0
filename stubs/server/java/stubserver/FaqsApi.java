package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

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

    /** An address as the app's form takes it (local part may hold %). */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private static Reply message(Call c, String key, String store, String title, String text) {
        Integer user = J.optionalUser(c);
        JsonObject in = J.need(c, key);
        String name = J.text(in, "name"), email = J.text(in, "email"), message = J.text(in, "message");
        double phone = J.num(in, "phone");
        // A signed-in user sends only the message plus what the profile holds; the account fills the rest.
        JsonObject account = user == null ? null : c.state().user(user);
        if (account != null) {
            if (name.isEmpty()) name = (J.text(account, "first_name") + " " + J.text(account, "last_name")).trim();
            if (email.isEmpty()) email = J.text(account, "email");
            if (phone == 0) phone = J.num(account, "phone");
        }
        boolean noPhone = account != null && phone == 0;
        if (name.isEmpty() || !name.matches("[\\p{L} .'-]+")) throw J.bad("Ingresa tu nombre y apellido (solo letras)");
        if (!EMAIL.matcher(email).matches()) throw J.bad("Ingresa un correo electrónico válido");
        if (!noPhone && (Double.isNaN(phone) || !String.valueOf((long) phone).matches("\\d{8,15}"))) throw J.bad("El teléfono debe tener entre 8 y 15 dígitos");
        if (message.isEmpty()) throw J.bad("Escribe tu mensaje");
        if (message.length() > 1000) throw J.bad("El mensaje no puede superar 1000 caracteres");
        String number = String.valueOf(c.state().next(store, 500));
        c.state().list(store).add(J.obj("number", number, "user_id", user, "name", name, "email", email,
                "phone", noPhone ? null : (Object) (long) phone, "message", message, "created_at", J.now()));
        return J.done(title, String.format(text, number));
    }
}
