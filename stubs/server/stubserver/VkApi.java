// Stand-in server for the app's socket API: the two VK web API methods the app calls (groups.isMember, groups.join), over plain HTTP on the same port.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Group membership is kept per (access_token, group_id). */
final class VkApi {
    private final Set<String> members = new HashSet<>();

    /** "GET /method/groups.isMember?group_id=1&access_token=T HTTP/1.1" to a JSON body, or null for an unknown path. */
    synchronized String answer(String requestLine) {
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            return null;
        }
        String target = parts[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String key = params.getOrDefault("access_token", "") + "/" + params.getOrDefault("group_id", "");
        if (path.endsWith("/method/groups.isMember")) {
            return "{\"response\":" + (members.contains(key) ? 1 : 0) + "}";
        }
        if (path.endsWith("/method/groups.join")) {
            members.add(key);
            return "{\"response\":1}";
        }
        return null;
    }
}
