package stubserver;

import static stubserver.InsurerServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Sign-in, password recovery, registration, profile and notification settings. */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {}

    static void register(InsurerServer s) {
        s.route("POST", "v1/sessions", AccountApi::login);
        s.route("POST", "v1/password_recoveries", AccountApi::requestRecovery);
        s.route("PATCH", "v1/password_recoveries", AccountApi::recover);
        s.route("POST", "v1/users", AccountApi::create);
        s.route("GET", "v1/catalogs/users_forms", AccountApi::catalogs);
        s.route("GET", "v1/users/{id}", c -> ok(J.obj("user", view(c, self(c)))));
        s.route("PATCH", "v1/users/{id}", AccountApi::update);
        s.route("DELETE", "v1/users/{id}", AccountApi::delete);
        s.route("PATCH", "v1/users/{id}/passwords", AccountApi::changePassword);
        s.route("GET", "v1/users/{id}/settings", c -> ok(settings(c, self(c))));
        s.route("PUT", "v1/users/{id}/settings", AccountApi::saveSettings);
    }

    /** The user's public shape as the app parses it. */
    static JsonObject view(Call c, JsonObject u) {
        JsonObject pid = J.child(u, "personal_identification");
        return J.obj("id", u.get("id"), "first_name", J.str(u, "first_name"), "last_name", J.str(u, "last_name"),
                "birthdate", J.str(u, "birthdate"),
                "personal_identification", pid != null ? pid : J.obj("type", 1, "number", ""),
                "nit", J.str(u, "nit"), "country", (long) J.num(u, "country"), "phone", (long) J.num(u, "phone"),
                "office_phone", (long) J.num(u, "office_phone"), "home_phone", (long) J.num(u, "home_phone"),
                "email", J.str(u, "email"), "avatar", J.url(c, J.str(u, "avatar")), "first_login", J.bool(u, "first_login"));
    }

    static JsonObject userByEmail(Call c, String email) {
        for (JsonObject u : c.state().users.values()) if (email != null && email.trim().equalsIgnoreCase(J.str(u, "email"))) return u;
        return null;
    }

    /** The last account that carries this Facebook id, as a Facebook sign-in finds it. */
    static JsonObject userByFacebookId(Call c, String fb) {
        JsonObject u = null;
        for (JsonObject x : c.state().users.values()) if (fb.equals(J.str(x, "facebook_id"))) u = x;
        return u;
    }

    /** The user named by {id}, which must be the session's own user. */
    private static JsonObject self(Call c) {
        int uid = c.requireUser();
        if (!String.valueOf(uid).equals(c.param("id"))) throw new ApiError(403, "Acceso denegado", "Solo puedes consultar tu propia cuenta");
        JsonObject u = c.state().user(uid);
        if (u == null) throw new ApiError(401, "Sesión no válida", "La cuenta ya no existe");
        return u;
    }

    private static Reply login(Call c) {
        JsonObject cr = J.need(c, "credentials");
        String email = J.text(cr, "email"), password = J.str(cr, "password"), fb = J.text(cr, "facebook_id");
        JsonObject u = null;
        if (!fb.isEmpty() && (password == null || password.isEmpty())) {
            u = userByFacebookId(c, fb);
            if (u == null) throw new ApiError(404, "Usuario no registrado", "No hay una cuenta asociada a este usuario de Facebook. Regístrate para continuar.");
        } else {
            if (email.isEmpty() || password == null || password.isEmpty()) throw J.bad("Ingresa tu correo y contraseña");
            u = userByEmail(c, email);
            if (u == null || !password.equals(J.str(u, "password")))
                throw new ApiError(401, "Error de autenticación", "El correo o la contraseña son incorrectos");
        }
        if (J.bool(u, "must_recover_password")) {
            ApiError refused = new ApiError(403, "Cambia tu contraseña", "Por seguridad debes establecer una nueva contraseña.");
            refused.reply.info().addProperty("action", "must_recover_password");
            throw refused;
        }
        if (!J.text(cr, "push_notification_id").isEmpty()) u.addProperty("push_notification_id", J.text(cr, "push_notification_id"));
        // first_login stays until the account's registration is completed (create).
        int uid = u.get("id").getAsInt();
        return ok(J.obj("user", view(c, u))).sessionId(c.state().newSession(uid));
    }

    /** Pending recovery codes by lower-cased e-mail: {code, user, expires}. */
    private static JsonObject recoveries(Call c) {
        if (!c.state().data.has("recoveries")) c.state().data.add("recoveries", new JsonObject());
        return c.state().data.getAsJsonObject("recoveries");
    }

    private static Reply requestRecovery(Call c) {
        String email = J.text(c.content(), "email");
        if (!J.isEmail(email)) throw J.bad("Ingresa un correo electrónico válido");
        JsonObject u = userByEmail(c, email);
        if (u == null) throw new ApiError(404, "Correo no registrado", "El correo ingresado no existe");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        recoveries(c).add(J.str(u, "email").toLowerCase(), J.obj("code", code, "user", u.get("id"), "expires", System.currentTimeMillis() + 30 * 60_000L));
        return J.done("Código enviado", "Enviamos un código de 6 dígitos a " + J.str(u, "email") + ".");
    }

    private static Reply recover(Call c) {
        JsonObject r = J.need(c, "recovery");
        String code = J.text(r, "code"), password = J.str(r, "password");
        String email = null;
        for (String k : recoveries(c).keySet()) if (code.equals(J.str(J.child(recoveries(c), k), "code"))) email = k;
        JsonObject entry = email == null ? null : J.child(recoveries(c), email);
        if (!code.matches("\\d{6}") || entry == null || J.num(entry, "expires") < System.currentTimeMillis())
            throw J.bad("El código de verificación no es válido o ya venció");
        checkPassword(password);
        JsonObject u = c.state().user(entry.get("user").getAsInt());
        if (u == null) throw J.bad("La cuenta ya no existe");
        u.addProperty("password", password);
        u.remove("must_recover_password");
        recoveries(c).remove(email);
        return J.done("Contraseña actualizada", "Ya puedes iniciar sesión con tu nueva contraseña.");
    }

    static void checkPassword(String p) {
        if (p == null || p.length() < 8 || !p.matches(".*[A-Za-z].*") || !p.matches(".*\\d.*"))
            throw J.bad("La contraseña debe tener al menos 8 caracteres, con letras y números");
    }

    /** Validates and copies the editable profile fields from "in" onto "u". */
    private static void applyProfile(Call c, JsonObject u, JsonObject in, boolean creating) {
        String first = J.text(in, "first_name"), last = J.text(in, "last_name"), email = J.text(in, "email");
        if (first.isEmpty() || last.isEmpty()) throw J.bad("Ingresa tu nombre y apellido");
        if (!J.isEmail(email)) throw J.bad("Ingresa un correo electrónico válido");
        JsonObject other = userByEmail(c, email);
        if (other != null && (u.get("id") == null || !other.get("id").equals(u.get("id")))) throw new ApiError(409, "Correo en uso", "Ya existe una cuenta con el correo " + email);
        String birth = J.str(in, "birthdate");
        if (birth != null && !birth.isEmpty()) {
            LocalDate b = J.date(birth);
            if (b == null || !b.isBefore(J.today().minusYears(18))) throw J.bad("La fecha de nacimiento no es válida (debes ser mayor de edad)");
        }
        JsonObject pid = J.child(in, "personal_identification");
        if (pid != null && !J.text(pid, "number").isEmpty()) {
            int type = (int) J.num(pid, "type");
            String n = J.text(pid, "number");
            if (type == 1 && !n.matches("\\d{13}")) throw J.bad("El DPI debe tener 13 dígitos");
            if (type == 2 && !n.matches("[A-Za-z0-9]{5,20}")) throw J.bad("El número de pasaporte no es válido");
            if (type != 1 && type != 2) throw J.bad("Tipo de documento desconocido");
            u.add("personal_identification", J.obj("type", type, "number", n));
        } else if (!u.has("personal_identification")) {
            u.add("personal_identification", J.obj("type", 1, "number", ""));
        }
        String nit = J.text(in, "nit");
        if (!nit.isEmpty() && !nit.matches("(?i)(CF|C/F|\\d{1,12}-?[0-9K])")) throw J.bad("El NIT no es válido");
        double country = J.num(in, "country");
        if (country != 0 && J.find(J.objs(c.state().list("countries")), "id", String.valueOf((long) country)) == null)
            throw J.bad("País desconocido");
        for (String k : new String[] {"phone", "home_phone", "office_phone"}) {
            double v = J.num(in, k);
            if (Double.isNaN(v) || v < 0 || (v > 0 && String.valueOf((long) v).length() < 7)) throw J.bad("El teléfono debe tener al menos 7 dígitos");
            if (in.has(k) || creating) u.addProperty(k, (long) v);
        }
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("email", email);
        u.addProperty("birthdate", birth == null || birth.isEmpty() ? null : birth);
        u.addProperty("nit", nit.isEmpty() ? null : nit.toUpperCase());
        u.addProperty("country", (long) country);
    }

    private static Reply create(Call c) {
        JsonObject in = J.need(c, "user");
        String fb = J.text(in, "facebook_id");
        // A Facebook account whose registration is still open (first_login) is completed, not made twice.
        JsonObject open = fb.isEmpty() ? null : userByFacebookId(c, fb);
        if (open != null && !J.bool(open, "first_login")) open = null;
        JsonObject u = open != null ? open.deepCopy() : new JsonObject();
        applyProfile(c, u, in, true);
        String password = J.str(in, "password");
        if (fb.isEmpty() || (password != null && !password.isEmpty())) checkPassword(password);
        u.addProperty("password", password == null ? "" : password);
        u.addProperty("facebook_id", fb.isEmpty() ? null : fb);
        u.add("avatar", null);
        u.addProperty("first_login", true);
        u.add("settings", new JsonObject());
        int id = open != null ? u.get("id").getAsInt() : c.state().addUser(u);
        if (open != null) c.state().users.put(id, u);
        // The registration's session is the account's first, as a sign-in's would be.
        JsonObject shown = view(c, u);
        u.addProperty("first_login", false);
        return ok(J.obj("user", shown)).sessionId(c.state().newSession(id))
                .message("Cuenta creada", "Bienvenido, " + J.str(u, "first_name") + ".");
    }

    private static Reply catalogs(Call c) {
        List<JsonObject> countries = new ArrayList<>();
        for (JsonObject k : J.objs(c.state().list("countries")))
            countries.add(J.obj("id", k.get("id"), "code", k.get("code"), "tvTitle", J.str(k, "name"),
                    "order", k.get("order"), "icon", J.url(c, J.str(k, "icon"))));
        countries.sort((a, b) -> Double.compare(J.num(a, "order"), J.num(b, "order")));
        return ok(J.obj("countries", J.arr(countries),
                "terms_and_conditions", J.str(c.state().data, "terms_and_conditions"),
                "digital_documentation", J.str(c.state().data, "digital_documentation")));
    }

    private static Reply update(Call c) {
        JsonObject u = self(c);
        JsonObject in = J.need(c, "user");
        JsonObject copy = u.deepCopy();
        applyProfile(c, copy, in, false);
        String avatar = J.str(in, "avatar");
        if (avatar != null && !avatar.isEmpty()) copy.addProperty("avatar", J.storeImage(c, "avatar_" + u.get("id"), avatar));
        copy.entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
        return ok(J.obj("user", view(c, u))).message("Perfil actualizado", "Tus datos se guardaron correctamente.")
                .sessionId(c.exchange.getRequestHeaders().getFirst("SessionId"));
    }

    private static Reply delete(Call c) {
        JsonObject u = self(c);
        int id = u.get("id").getAsInt();
        c.state().users.remove(id);
        c.state().sessions.values().removeIf(v -> v == id);
        return J.done("Cuenta eliminada", "Tu cuenta fue eliminada.");
    }

    private static Reply changePassword(Call c) {
        JsonObject u = self(c);
        JsonObject p = J.need(c, "passwords");
        if (!String.valueOf(J.str(u, "password")).equals(J.str(p, "current")))
            throw J.bad("La contraseña actual no es correcta");
        checkPassword(J.str(p, "new"));
        if (J.str(p, "new").equals(J.str(p, "current"))) throw J.bad("La nueva contraseña debe ser distinta de la actual");
        u.addProperty("password", J.str(p, "new"));
        return J.done("Contraseña actualizada", "Tu contraseña se cambió correctamente.")
                .sessionId(c.exchange.getRequestHeaders().getFirst("SessionId"));
    }

    private static JsonObject settings(Call c, JsonObject u) {
        JsonObject mine = J.child(u, "settings");
        JsonArray out = new JsonArray();
        for (JsonObject s : J.objs(c.state().list("notification_settings"))) {
            String id = J.str(s, "id");
            boolean active = mine == null || !mine.has(id) || mine.get(id).getAsBoolean();
            out.add(J.obj("id", s.get("id"), "name", J.str(s, "name"), "active", active));
        }
        return J.obj("notifications", out);
    }

    private static Reply saveSettings(Call c) {
        JsonObject u = self(c);
        if (!c.content().has("notifications") || !c.content().get("notifications").isJsonArray()) throw J.bad("Falta la lista \"notifications\"");
        JsonObject next = J.child(u, "settings") == null ? new JsonObject() : J.child(u, "settings").deepCopy();
        List<JsonObject> known = J.objs(c.state().list("notification_settings"));
        for (JsonObject n : J.objs(c.content().getAsJsonArray("notifications"))) {
            String id = String.valueOf((long) J.num(n, "id"));
            if (J.find(known, "id", id) == null) throw J.bad("Preferencia desconocida: " + id);
            next.addProperty(id, J.bool(n, "active"));
        }
        u.add("settings", next);
        return ok(settings(c, u)).message("Preferencias guardadas", "Actualizamos tus notificaciones.");
    }
}
