package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One request as seen by a handler: path params, query, body "content", session. */
public final class Call {
    public final InsurerServer server;
    public final HttpExchange exchange;
    private final Map<String, String> params;
    private final JsonObject body;

    Call(InsurerServer server, HttpExchange exchange, Map<String, String> params) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.params = params;
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) {
            body = new JsonObject();
        } else {
            JsonElement e;
            try {
                e = JsonParser.parseString(text);
            } catch (RuntimeException bad) {
                throw new ApiError(400, "Solicitud inválida", "El cuerpo no es JSON válido");
            }
            if (!e.isJsonObject()) throw new ApiError(400, "Solicitud inválida", "Se esperaba un objeto JSON");
            body = e.getAsJsonObject();
        }
    }

    public State state() { return server.state; }

    public String param(String name) { return params.get(name); }

    /** First value of a query parameter, or null. */
    public String query(String name) {
        String q = exchange.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The request's {"content":{...}} object (empty if absent). */
    public JsonObject content() {
        JsonElement c = body.get("content");
        return c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
    }

    public Integer userId() { return server.userIdForToken(exchange); }

    /** The session's user id, or a 401 error answer. */
    public int requireUser() {
        Integer id = userId();
        if (id == null) throw new ApiError(401, "Sesión no válida", "Inicia sesión nuevamente");
        return id;
    }
}
