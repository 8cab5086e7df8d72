// Stand-in server for the app's socket API: what it holds in memory (users, sessions, their settings) and its data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users and sessions live only as long as the process. Every method is synchronized: connections
 * are handled on several threads.
 */
final class State {

    static final class User {
        final long id;
        /** The user as the app reads it (alot.pro.alotpro.model.User). */
        final JsonObject json;
        /** Device-level settings: setSettings session fields and the registration fields. */
        final JsonObject settings = new JsonObject();
        final Set<String> passedSteps = new LinkedHashSet<>();
        /** internalId -> {favoriteStatus, favoriteDate, deadlineDays, updateVersion, notes[], profits[]} */
        final Map<Long, JsonObject> favourites = new LinkedHashMap<>();
        final Set<Long> removed = new LinkedHashSet<>();
        final Map<Long, Long> seenSeconds = new HashMap<>();
        final Map<Integer, JsonObject> templates = new LinkedHashMap<>();
        final Set<Integer> readFaqs = new HashSet<>();
        /** bonus event type -> steps done */
        final Map<String, Integer> bonusSteps = new HashMap<>();
        final Set<String> bonusDone = new HashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        /** null: the data file's features */
        JsonArray features;
        String refreshToken;
        long opensDay = -1;
        int lastTemplateId = 0;

        User(long id, JsonObject json) {
            this.id = id;
            this.json = json;
        }
    }

    static final class Session {
        final String key;
        final long userId;
        final long expiresAt;

        Session(String key, long userId, long expiresAt) {
            this.key = key;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }

        boolean live(long now) {
            return now < expiresAt;
        }
    }

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    final JsonObject data;
    final List<JsonObject> projects = new ArrayList<>();
    final List<JsonObject> feed = new ArrayList<>();
    final List<JsonObject> faqs = new ArrayList<>();
    private final long sessionMillis;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long lastUserId = 0;
    /** internalId -> reports sent on it, by every user */
    final Map<Long, List<JsonObject>> reports = new HashMap<>();
    private long lastReportId = 0;
    /** "source:token" -> user id of the network account's owner */
    final Map<String, Long> socialOwners = new HashMap<>();
    /** purchase token -> {userId, productId} */
    final Map<String, JsonObject> purchases = new HashMap<>();
    /** poll id -> option id -> votes; poll id -> user ids that voted, with their options */
    final Map<Long, Map<Long, Integer>> pollVotes = new HashMap<>();
    final Map<Long, Map<Long, Set<Long>>> pollVoters = new HashMap<>();
    /** campaign id -> [views, clicks] */
    final Map<Long, int[]> campaignCounts = new HashMap<>();

    State(Path dataFile, long sessionMillis) throws IOException {
        this.sessionMillis = sessionMillis;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        dated("projects", projects);
        dated("feed", feed);
        dated("faqs", faqs);
    }

    /** Copies a list of the data file; an age in minutes becomes a date, so items are recent whenever the server starts. */
    private void dated(String name, List<JsonObject> into) {
        long now = System.currentTimeMillis();
        for (JsonElement e : array(name)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.has("minutesAgo")) {
                p.addProperty("date", now - p.remove("minutesAgo").getAsLong() * 60_000L);
            }
            into.add(p);
        }
    }

    static JsonArray copy(JsonArray a) {
        return a.deepCopy();
    }

    JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    synchronized User newUser(JsonObject json) {
        long id = ++lastUserId;
        json.addProperty("id", id);
        User user = new User(id, json);
        users.put(id, user);
        return user;
    }

    synchronized User user(long id) {
        return users.get(id);
    }

    synchronized User userByRefreshToken(String token) {
        for (User u : users.values()) {
            if (token.equals(u.refreshToken)) {
                return u;
            }
        }
        return null;
    }

    /** A session the server issued, live or expired; null for one it never issued. */
    synchronized Session session(String key) {
        return key == null ? null : sessions.get(key);
    }

    synchronized Session newSession(long userId) {
        String key = token(32);
        Session s = new Session(key, userId, System.currentTimeMillis() + sessionMillis);
        sessions.put(key, s);
        return s;
    }

    /** Hands the session to another user (signing in with a network owned by that user). */
    synchronized void rebind(Session s, long userId) {
        sessions.put(s.key, new Session(s.key, userId, s.expiresAt));
    }

    synchronized void endSession(String key) {
        sessions.remove(key);
    }

    /** Forgets every session, as a restarted server would (for tests). */
    synchronized void forgetSessions() {
        sessions.clear();
    }

    /** Ends every session now (for tests that need an expired session without waiting). */
    synchronized void expireSessions() {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            e.setValue(new Session(e.getKey(), e.getValue().userId, 0));
        }
    }

    synchronized long nextReportId() {
        return ++lastReportId;
    }

    synchronized void removeUser(long id) {
        users.remove(id);
        sessions.values().removeIf(x -> x.userId == id);
        socialOwners.values().removeIf(x -> x == id);
    }

    /** The project of the data file with this internalId, or null. */
    JsonObject project(long internalId) {
        for (JsonObject p : projects) {
            if (p.get("internalId").getAsLong() == internalId) {
                return p;
            }
        }
        return null;
    }

    synchronized int userCount() {
        return users.size();
    }

    String token(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
