package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Small JSON, date, money and validation helpers shared by the areas. */
final class J {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm");
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private J() {}

    /** {"k1": v1, "k2": v2, ...}; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** Items of data[key] owned by the user (field "user_id"). */
    static List<JsonObject> mine(Call c, String key, int user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(c.state().list(key))) if (num(o, "user_id") == user) out.add(o);
        return out;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static String text(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? "" : s.trim();
    }

    static double num(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equalsIgnoreCase(s);
    }

    static JsonObject child(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** content[key] as an object, or a 422 naming the missing key. */
    static JsonObject need(Call c, String key) {
        JsonObject o = child(c.content(), key);
        if (o == null) throw bad("Falta el objeto \"" + key + "\" en la solicitud");
        return o;
    }

    // ---- answers ----

    static ApiError bad(String message) { return new ApiError(422, "Datos inválidos", message); }

    static ApiError notFound(String message) { return new ApiError(404, "No encontrado", message); }

    static Reply done(String title, String message) {
        return InsurerServer.ok(new JsonObject()).message(title, message);
    }

    // ---- dates and money ----

    static LocalDate today() { return LocalDate.now(); }

    static String fmt(LocalDate d) { return d.format(DAY); }

    static String now() { return LocalDateTime.now().format(STAMP); }

    /** A dd/MM/yyyy date, or null if the text is not one. */
    static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }

    static String money(String sign, double v) {
        return sign + String.format(Locale.US, "%,.2f", v);
    }

    // ---- checks ----

    static boolean isEmail(String s) { return s != null && EMAIL.matcher(s.trim()).matches(); }

    static String fold(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Base64 (line breaks allowed) to bytes, or a 422. */
    static byte[] base64(String s, String what) {
        if (s == null || s.isBlank()) throw bad("Falta " + what);
        try {
            byte[] b = Base64.getMimeDecoder().decode(s.replaceAll("^data:[^,]*,", ""));
            if (b.length == 0) throw bad(what + " está vacío");
            return b;
        } catch (IllegalArgumentException e) {
            throw bad(what + " no está en Base64 válido");
        }
    }

    /** "jpg", "png", "pdf" from magic bytes, or null. */
    static String kind(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 4 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') return "pdf";
        return null;
    }

    /** Stores an uploaded image, returns its server path "images/<name>.<ext>". */
    static String storeImage(Call c, String prefix, String base64) {
        byte[] b = base64(base64, "la imagen");
        String k = kind(b);
        if (k == null || k.equals("pdf")) throw bad("La imagen debe ser JPG o PNG");
        String name = prefix + "_" + c.state().next("upload", 0) + "." + k;
        c.state().files.put(name, b);
        return "images/" + name;
    }

    /** Absolute URL for a stored relative image path (or the value itself). */
    static String url(Call c, String path) {
        return path == null || path.isEmpty() ? path : c.server.absoluteUrl(path);
    }

    /** Session user if a token was sent (401 if it is not valid), else null for anonymous calls. */
    static Integer optionalUser(Call c) {
        String sid = c.exchange.getRequestHeaders().getFirst("SessionId");
        String auth = c.exchange.getRequestHeaders().getFirst("Authorization");
        boolean token = (sid != null && !sid.isBlank())
                || (auth != null && auth.length() > 6 && !auth.substring(6).isBlank());
        return token ? c.requireUser() : null;
    }
}
