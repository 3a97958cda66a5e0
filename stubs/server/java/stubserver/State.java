package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The server's in-memory state, fresh for each started server. Seeded from the data
 * file named by system property "stubserver.data" (default stubs/server/data.json
 * relative to the working directory), else from classpath resource /stubserver/data.json.
 * Guarded by synchronizing on this object (the dispatcher does so around handlers).
 */
public final class State {
    /** Copy of the whole seed file; areas keep their own lists here and may change them. */
    public final JsonObject data;
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Uploaded files (images, attachments) by file name, served by ImagesApi. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private int nextUserId = 1;

    State(JsonObject seed) {
        data = seed.deepCopy();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            int id = u.get("id").getAsInt();
            users.put(id, u);
            nextUserId = Math.max(nextUserId, id + 1);
        }
        JsonObject s = data.getAsJsonObject("sessions");
        if (s != null) s.entrySet().forEach(en -> sessions.put(en.getKey(), en.getValue().getAsInt()));
    }

    static State load() throws IOException {
        Path file = Path.of(System.getProperty("stubserver.data", "stubs/server/data.json"));
        String text;
        if (Files.isRegularFile(file)) {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = State.class.getResourceAsStream("/stubserver/data.json")) {
                if (in == null) throw new IOException("seed data not found: " + file.toAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The array under key in the data, created empty if missing. */
    public JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    public JsonObject user(int id) { return users.get(id); }

    /** Stores a new user, giving it the next id. */
    public int addUser(JsonObject user) {
        int id = nextUserId++;
        user.addProperty("id", id);
        users.put(id, user);
        return id;
    }

    /** Next value of a named counter, starting after the given seed value. */
    public int next(String counter, int seed) {
        int v = counters.getOrDefault(counter, seed) + 1;
        counters.put(counter, v);
        return v;
    }

    /** Opens a session for the user and returns its token. */
    public String newSession(int userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }
}
