/*
 * Binds method and pattern to a handler; match needs equal segment counts and captures {name}
 * segments.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

/** Method + path pattern ("v1/policies/{id}") bound to a handler. */
public final class Route {
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    final String method;
    final String[] segments;
    final Handler handler;

    Route(String method, String pattern, Handler handler) {
        this.method = method;
        this.segments = split(pattern);
        this.handler = handler;
    }

    static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** Path parameters if the path fits this pattern, else null. */
    Map<String, String> match(String[] path) {
        if (path.length != segments.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < path.length; i++) {
            String s = segments[i];
            if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
            else if (!s.equals(path[i])) return null;
        }
        return params;
    }
}
