// Stand-in for the insurer's server, not the real one: a small in-memory fake of its
// "v1" HTTP JSON API, bound to loopback only, seeded from stubs/server/data.json.
// Tests start it in-process (InsurerServer.start(0)); main() runs it standalone.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class InsurerServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public volatile State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private InsurerServer(int port, State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        // One line per area; each area class registers its own routes.
        SlidesApi.register(this);
        ImagesApi.register(this);
        AccountApi.register(this);
        NotificationsApi.register(this);
        PoliciesApi.register(this);
        PaymentsApi.register(this);
        IncidentsApi.register(this);
        AuthorizationsApi.register(this);
        EmergenciesApi.register(this);
        ProvidersApi.register(this);
        QuotationsApi.register(this);
        FaqsApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static InsurerServer start(int port) {
        try {
            InsurerServer s = new InsurerServer(port, State.load());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets every change: the state is seeded again from the data file. */
    public void reset() throws java.io.IOException {
        state = State.load();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Turns a path relative to this server (e.g. "images/a.png") into an absolute URL. */
    public String absoluteUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler for a method and a path pattern like "v1/policies/{id}". */
    public void route(String method, String pattern, Route.Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---- envelope helpers ----

    public static Reply ok(JsonElement content) {
        return new Reply(200, envelope("success", "OK", "", content));
    }

    public static Reply error(int status, String title, String message) {
        return new Reply(status, envelope("error", title, message, new JsonObject()));
    }

    public static JsonObject envelope(String type, String title, String message, JsonElement content) {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        info.addProperty("message_title", title);
        info.addProperty("message", message);
        info.add("session_id", JsonNull.INSTANCE);
        info.add("action", JsonNull.INSTANCE);
        JsonObject body = new JsonObject();
        body.add("info", info);
        body.add("content", content == null ? new JsonObject() : content);
        return body;
    }

    // ---- auth ----

    /** User id of the session named by header "SessionId" or "Authorization: Basic <token>", else null. */
    public Integer userIdForToken(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("SessionId");
        if (token == null || token.isBlank()) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            token = auth.substring(6).trim();
            if (!state.sessions.containsKey(token)) {
                try {
                    token = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException notBase64) {
                    return null;
                }
            }
        }
        synchronized (state) {
            return state.sessions.get(token.trim());
        }
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = handle(ex);
        } catch (ApiError e) {
            reply = e.reply;
        } catch (Exception e) {
            reply = error(500, "Error del servidor", String.valueOf(e));
        }
        byte[] bytes = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply handle(HttpExchange ex) throws Exception {
        String[] path = Route.split(ex.getRequestURI().getPath());
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> params = r.match(path);
            if (params == null) continue;
            pathKnown = true;
            if (!r.method.equalsIgnoreCase(ex.getRequestMethod())) continue;
            Call call = new Call(this, ex, params);
            synchronized (state) {
                return r.handler.handle(call);
            }
        }
        return pathKnown
                ? error(405, "Método no permitido", ex.getRequestMethod() + " no está permitido aquí")
                : error(404, "No encontrado", "No existe " + ex.getRequestURI().getPath());
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        InsurerServer s = start(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
