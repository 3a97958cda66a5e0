/*
 * Holds one answer's status, content type and body: a JSON envelope serialized via
 * InsurerServer.GSON, or raw bytes, which always get status 200.
 */
package stubserver;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

/** An answer: a JSON envelope (see InsurerServer.ok / error) or raw bytes. */
public final class Reply {
    private final int status;
    private final JsonObject json;
    private final byte[] raw;
    private final String contentType;

    Reply(int status, JsonObject json) {
        this(status, json, null, "application/json; charset=utf-8");
    }

    private Reply(int status, JsonObject json, byte[] raw, String contentType) {
        this.status = status;
        this.json = json;
        this.raw = raw;
        this.contentType = contentType;
    }

    public static Reply raw(String contentType, byte[] bytes) {
        return new Reply(200, null, bytes, contentType);
    }

    public int status() { return status; }

    public String contentType() { return contentType; }

    /** The envelope's "info" object, to adjust before returning. */
    public JsonObject info() { return json.getAsJsonObject("info"); }

    public Reply message(String title, String message) {
        info().addProperty("message_title", title);
        info().addProperty("message", message);
        return this;
    }

    public Reply sessionId(String token) {
        info().addProperty("session_id", token);
        return this;
    }

    byte[] bytes() {
        return raw != null ? raw : InsurerServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }
}
