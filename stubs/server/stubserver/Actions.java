// Stand-in server for the app's socket API: the actions, one handler each, answering from State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both app clients send the same method objects ({"action":name, fields...}), so one table serves
 * them. An action is added with one register(...) line and its handler.
 */
final class Actions {

    /** One request: the decrypted method object and, for a live session, its user. */
    static final class Call {
        final JsonObject envelope;
        final JsonObject body;
        final State.Session session;
        final State.User user;

        Call(JsonObject envelope, JsonObject body, State.Session session, State.User user) {
            this.envelope = envelope;
            this.body = body;
            this.session = session;
            this.user = user;
        }
    }

    interface Handler {
        JsonObject handle(Call call);
    }

    private static final String[] SESSION_FIELDS = {"sound", "token", "deviceTimeZone", "notify", "notifyReportTime",
            "notifyRealTime", "notifyTopProjects", "sleepTimeStartHour", "sleepTimeRange"};
    private static final String[] FILTER_FIELDS = {"enabledSites", "alotCategories", "hoursProjectAge"};
    private static final String[] SUPERFILTER_FIELDS = {"keywords", "emailSubscribed", "priceFrom", "priceTo",
            "priceFromIncludeEmpty", "emailSubscribedActive"};
    private static final String[] FAVOURITE_NOTIFY_FIELDS = {"notifyFavSubmitted", "notifyFavInWork"};

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Actions served without a live session. */
    private final Set<String> open = new HashSet<>();

    Actions(State state) {
        this.state = state;
        registerOpen("regWithSettings", this::regWithSettings);
        registerOpen("getSession", this::getSession);
        register("checkSession", this::checkSession);
        register("setSettings", this::setSettings);
        // the site catalogue is public: the onboarding shows it before the user registers
        registerOpen("getSitesInfo", c -> items(State.copy(state.array("sites"))));
        register("getNew", this::getNew);
        // the rates are public too: the launcher asks for them before the user registers
        registerOpen("getCurrencyRates", this::getCurrencyRates);
        register("stepPassed", this::stepPassed);
        register("getPassedSteps", this::getPassedSteps);
        ProjectActions.register(this, state);
        FeedActions.register(this, state);
        AccountActions.register(this, state);
        StoreActions.register(this, state);
    }

    void register(String action, Handler handler) {
        handlers.put(action, handler);
    }

    void registerOpen(String action, Handler handler) {
        handlers.put(action, handler);
        open.add(action);
    }

    /** Answers one decrypted method object; the caller adds "time" and encrypts. */
    JsonObject dispatch(JsonObject envelope, String sessionKey, JsonObject body) {
        String action = body.has("action") && !body.get("action").isJsonNull() ? body.get("action").getAsString() : null;
        Handler handler = action == null ? null : handlers.get(action);
        if (handler == null) {
            System.err.println("stubserver: unknown action " + action);
            return code(Code.INTERNAL_ERROR);
        }
        State.Session session = state.session(sessionKey);
        boolean live = session != null && session.live(System.currentTimeMillis());
        if (!live && !open.contains(action)) {
            return code(Code.SESSION_EXPIRED);
        }
        State.User user = session == null ? null : state.user(session.userId);
        // one request at a time: the stand-in's load is one app
        synchronized (state) {
            return handler.handle(new Call(envelope, body, session, user));
        }
    }

    // ---- helpers

    static JsonObject code(Code code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code.ordinal());
        return o;
    }

    static JsonObject ok() {
        return code(Code.OK);
    }

    static JsonObject items(JsonArray items) {
        JsonObject o = ok();
        o.add("items", items);
        return o;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static long lng(JsonObject o, String name, long otherwise) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : otherwise;
    }

    static boolean bool(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    static Set<String> strings(JsonElement e) {
        Set<String> out = new HashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    private static JsonArray nonNull(JsonElement e) {
        JsonArray out = new JsonArray();
        for (String s : strings(e)) {
            out.add(s);
        }
        return out;
    }

    /** Copies the named fields present in from; a field the message does not carry stays as it is. */
    static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f) && !from.get(f).isJsonNull()) {
                to.add(f, from.get(f).deepCopy());
            }
        }
    }

    JsonObject withUser(JsonObject reply, State.User user) {
        reply.add("user", user.json.deepCopy());
        reply.add("features", (user.features != null ? user.features : state.array("features")).deepCopy());
        return reply;
    }

    // ---- session and registration

    private JsonObject regWithSettings(Call c) {
        JsonObject json = state.data.has("newUser") ? state.data.getAsJsonObject("newUser").deepCopy() : new JsonObject();
        json.add("enabledSites", nonNull(c.body.get("alotSites")));
        json.add("alotCategories", nonNull(c.body.get("alotCategories")));
        if (c.body.has("currency")) {
            json.add("currency", c.body.get("currency"));
        }
        State.User user = state.newUser(json);
        copy(c.body, user.settings, "token", "notifyReportTime", "deviceTimeZone", "notifyRealTime", "notifyTopProjects",
                "group", "uuid", "affiliateCode");
        State.Session session = state.newSession(user.id);
        JsonObject reply = withUser(ok(), user);
        reply.addProperty("session", session.key);
        return reply;
    }

    /**
     * A signed-in user is found by refreshToken; an anonymous one by the session it last had, live or
     * expired. Either gets a new session; anyone else is NOT_AUTH.
     */
    private JsonObject getSession(Call c) {
        String refreshToken = c.body.has("refreshToken") && !c.body.get("refreshToken").isJsonNull()
                ? c.body.get("refreshToken").getAsString() : "";
        State.User user;
        if (!refreshToken.isEmpty()) {
            user = state.userByRefreshToken(refreshToken);
        } else {
            user = c.user;
        }
        if (user == null) {
            return code(Code.NOT_AUTH);
        }
        State.Session session = state.newSession(user.id);
        JsonObject reply = withUser(ok(), user);
        reply.addProperty("session", session.key);
        if (user.refreshToken != null) {
            reply.addProperty("refreshToken", user.refreshToken);
        }
        return reply;
    }

    private JsonObject checkSession(Call c) {
        return withUser(ok(), c.user);
    }

    /** type all|user|session|filter|superfilter, as both clients' SetSettings send them. */
    private JsonObject setSettings(Call c) {
        String type = c.body.has("type") ? c.body.get("type").getAsString() : "all";
        boolean session = type.equals("all") || type.equals("session");
        boolean user = type.equals("all") || type.equals("user");
        if (session) {
            copy(c.body, c.user.settings, SESSION_FIELDS);
        }
        if (user || type.equals("filter")) {
            copy(c.body, c.user.json, FILTER_FIELDS);
        }
        if (user || type.equals("superfilter")) {
            copy(c.body, c.user.json, SUPERFILTER_FIELDS);
        }
        if (user) {
            copy(c.body, c.user.json, FAVOURITE_NOTIFY_FIELDS);
        }
        if (!session && !user && !type.equals("filter") && !type.equals("superfilter")) {
            return code(Code.FIELDS_NOT_VALIDATED);
        }
        return ok();
    }

    // ---- projects and reference data

    /**
     * Projects newer than lastProjectId (by internalId) on the user's sites and in the user's categories,
     * within the user's project age, price range and negative keywords; newest first.
     */
    private JsonObject getNew(Call c) {
        long last = c.body.has("lastProjectId") ? c.body.get("lastProjectId").getAsLong() : 0;
        Set<String> sites = strings(c.user.json.get("enabledSites"));
        Set<String> categories = strings(c.user.json.get("alotCategories"));
        JsonObject user = c.user.json;
        long hours = lng(user, "hoursProjectAge", 0);
        long since = hours > 0 ? System.currentTimeMillis() - hours * 3_600_000L : Long.MIN_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : state.projects) {
            long id = p.get("internalId").getAsLong();
            if (id <= last || !sites.contains(p.get("site").getAsString()) || lng(p, "date", 0) < since
                    || c.user.removed.contains(id) || !passesSuperFilter(user, p)) {
                continue;
            }
            Set<String> projectCategories = strings(p.get("alotCategories"));
            projectCategories.retainAll(categories);
            if (!projectCategories.isEmpty()) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject p) -> p.get("internalId").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject p : found) {
            items.add(p.deepCopy());
        }
        return items(items);
    }

    /**
     * Price range in the user's currency (0 = open end; a project without a price passes when
     * priceFromIncludeEmpty), and no negative keyword in the title or text.
     */
    private boolean passesSuperFilter(JsonObject user, JsonObject p) {
        long from = lng(user, "priceFrom", 0);
        long to = lng(user, "priceTo", 0);
        double roubles = p.has("internalPrice") ? p.get("internalPrice").getAsDouble() : 0;
        if (from > 0 || to > 0) {
            if (roubles <= 0) {
                if (!bool(user, "priceFromIncludeEmpty")) {
                    return false;
                }
            } else {
                JsonObject rates = state.data.has("currencyRates") ? state.data.getAsJsonObject("currencyRates") : new JsonObject();
                String currency = str(user, "currency");
                double price = roubles / (currency != null && rates.has(currency) ? rates.get(currency).getAsDouble() : 1);
                if ((from > 0 && price < from) || (to > 0 && price > to)) {
                    return false;
                }
            }
        }
        String text = ((str(p, "title") == null ? "" : str(p, "title")) + " " + (str(p, "body") == null ? "" : str(p, "body"))).toLowerCase();
        if (user.has("keywords") && user.get("keywords").isJsonArray()) {
            for (JsonElement k : user.getAsJsonArray("keywords")) {
                JsonObject keyword = k.getAsJsonObject();
                String word = str(keyword, "word");
                if (!bool(keyword, "isPositive") && word != null && !word.isEmpty() && text.contains(word.toLowerCase())) {
                    return false;
                }
            }
        }
        return true;
    }

    private JsonObject getCurrencyRates(Call c) {
        JsonArray items = new JsonArray();
        JsonObject rates = state.data.has("currencyRates") ? state.data.getAsJsonObject("currencyRates") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : rates.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("currency", e.getKey());
            item.add("rate", e.getValue());
            items.add(item);
        }
        return items(items);
    }

    // ---- steps

    private JsonObject stepPassed(Call c) {
        if (!c.body.has("step") || c.body.get("step") instanceof JsonNull) {
            return code(Code.FIELDS_NOT_VALIDATED);
        }
        c.user.passedSteps.add(c.body.get("step").getAsString());
        return ok();
    }

    private JsonObject getPassedSteps(Call c) {
        JsonArray items = new JsonArray();
        for (String s : c.user.passedSteps) {
            items.add(s);
        }
        return items(items);
    }
}
