// Stand-in server for the app's socket API: social sign-in, profile fields, messages, promo codes, features, bonus tasks and ad campaigns.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.regex.Pattern;

final class AccountActions {
    private AccountActions() {
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    static void register(Actions a, State st) {
        a.register("authSocial", c -> authSocial(a, st, c));
        a.register("attachSocial", c -> {
            String key = Actions.str(c.body, "source") + ":" + Actions.str(c.body, "token");
            Long owner = st.socialOwners.get(key);
            if (owner != null) {
                return Actions.code(owner == c.user.id ? Code.SOCIAL_ATTACHED_TO_CURRENT_USER : Code.OTHER_SOCIAL_OWNER);
            }
            attach(st, c.user, Actions.str(c.body, "source"), Actions.str(c.body, "token"));
            return a.withUser(Actions.ok(), c.user);
        });
        a.register("detachSocial", c -> {
            String source = Actions.str(c.body, "source");
            JsonArray socials = c.user.json.getAsJsonArray("socials");
            JsonElement found = null;
            for (JsonElement e : socials) {
                if (source.equals(Actions.str(e.getAsJsonObject(), "source"))) {
                    found = e;
                }
            }
            if (found == null) {
                return Actions.code(Code.NOT_FOUND);
            }
            if (socials.size() <= 1) {
                return Actions.code(Code.LAST_SOCIAL_CANNOT_DETACH);
            }
            socials.remove(found);
            st.socialOwners.entrySet().removeIf(e -> e.getValue() == c.user.id && e.getKey().startsWith(source + ":"));
            JsonObject reply = Actions.ok();
            reply.add("user", c.user.json.deepCopy());
            return reply;
        });
        a.register("saveUserInfo", c -> saveUserInfo(c));
        a.register("sendUserMail", c -> {
            c.user.json.addProperty("emailSubscribed", Actions.str(c.body, "mail"));
            return Actions.ok();
        });
        a.register("sendFeedback", c -> {
            c.user.messages.add(c.body.deepCopy());
            return Actions.ok();
        });
        a.register("logout", c -> {
            st.endSession(c.session.key);
            return Actions.ok();
        });
        a.register("clearProfile", c -> {
            st.removeUser(c.user.id);
            return Actions.ok();
        });
        // a code would grant paid access: every code is refused
        a.register("activatePromo", c -> Actions.code(Code.PROMO_EXPIRED));
        a.register("acceptAffiliateInvitation", c -> {
            c.user.settings.addProperty("acceptedAffiliateCode", Actions.str(c.body, "affiliateCode"));
            return Actions.ok();
        });
        a.register("setFeatureParams", c -> {
            if (c.user.features == null) {
                c.user.features = st.array("features").deepCopy();
            }
            JsonObject feature = null;
            for (JsonElement e : c.user.features) {
                if (Actions.str(c.body, "feature").equals(Actions.str(e.getAsJsonObject(), "type"))) {
                    feature = e.getAsJsonObject();
                }
            }
            if (feature == null) {
                feature = new JsonObject();
                feature.addProperty("type", Actions.str(c.body, "feature"));
                c.user.features.add(feature);
            }
            feature.addProperty("selectedBonus", Actions.str(c.body, "selectedBonus"));
            return Actions.ok();
        });
        a.registerOpen("firstReg", c -> {
            State.User user = st.newUser(st.data.has("newUser") ? st.data.getAsJsonObject("newUser").deepCopy() : new JsonObject());
            user.json.add("enabledSites", new JsonArray());
            user.json.add("alotCategories", new JsonArray());
            JsonObject reply = Actions.ok();
            reply.addProperty("userId", String.valueOf(user.id));
            return reply;
        });
        a.register("getBSEvents", c -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : st.array("bonusEvents")) {
                items.add(bonusEvent(c.user, e.getAsJsonObject()));
            }
            return Actions.items(items);
        });
        a.register("getBSAvailableEventsCount", c -> {
            int count = 0;
            for (JsonElement e : st.array("bonusEvents")) {
                if (!c.user.bonusDone.contains(Actions.str(e.getAsJsonObject(), "type"))) {
                    count++;
                }
            }
            return FeedActions.count(count);
        });
        a.register("bsEventDone", c -> bsEventDone(st, c));
        a.register("getAdsCampaigns", c -> {
            JsonArray items = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : st.array("adsCampaigns")) {
                if (Actions.lng(e.getAsJsonObject(), "expiredDate", Long.MAX_VALUE) > now) {
                    items.add(e.deepCopy());
                }
            }
            JsonObject reply = Actions.items(items);
            reply.addProperty("newProjectsAdInterval", Actions.lng(st.data, "newProjectsAdInterval", -1));
            return reply;
        });
        a.register("adsCampaignViewed", c -> campaign(st, c, 0));
        a.register("adsCampaignClicked", c -> campaign(st, c, 1));
    }

    private static JsonObject campaign(State st, Actions.Call c, int which) {
        st.campaignCounts.computeIfAbsent(Actions.lng(c.body, "campaignId", 0), k -> new int[2])[which]++;
        return Actions.ok();
    }

    /**
     * The network account (source, token) belongs to one user: to its owner when known, else to the
     * current user, who gets a refresh token. The session then belongs to that user.
     */
    private static JsonObject authSocial(Actions a, State st, Actions.Call c) {
        String source = Actions.str(c.body, "source");
        String token = Actions.str(c.body, "token");
        if (source == null || token == null || token.isEmpty()) {
            return Actions.code(Code.SOCIAL_TOKEN_FETCH_ERROR);
        }
        Long ownerId = st.socialOwners.get(source + ":" + token);
        State.User user = ownerId == null ? c.user : st.user(ownerId);
        if (ownerId == null) {
            attach(st, user, source, token);
        }
        if (user.refreshToken == null) {
            user.refreshToken = st.token(40);
        }
        if (user != c.user) {
            st.rebind(c.session, user.id);
        }
        JsonObject reply = a.withUser(Actions.ok(), user);
        reply.addProperty("refreshToken", user.refreshToken);
        return reply;
    }

    private static void attach(State st, State.User user, String source, String token) {
        JsonObject names = st.data.has("socialAccount") ? st.data.getAsJsonObject("socialAccount") : new JsonObject();
        JsonObject social = new JsonObject();
        social.addProperty("source", source);
        social.addProperty("firstName", names.has("firstName") ? Actions.str(names, "firstName") : "");
        social.addProperty("lastName", names.has("lastName") ? Actions.str(names, "lastName") : "");
        social.addProperty("socialUrl", "https://" + source + ".example/id" + Integer.toHexString(token.hashCode()));
        if (!user.json.has("socials")) {
            user.json.add("socials", new JsonArray());
        }
        user.json.getAsJsonArray("socials").add(social);
        for (String f : new String[]{"firstName", "lastName"}) {
            if (Actions.str(user.json, f) == null || Actions.str(user.json, f).isEmpty()) {
                user.json.add(f, social.get(f));
            }
        }
        st.socialOwners.put(source + ":" + token, user.id);
    }

    /** Both clients' field sets: api1 userName/sex/language/currency, api2 username/gender/country/city/bio/email/phone. */
    private static JsonObject saveUserInfo(Actions.Call c) {
        JsonObject b = c.body;
        JsonObject errors = new JsonObject();
        String email = Actions.str(b, "email");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            errors.addProperty("email", "invalid e-mail");
        }
        JsonObject reply;
        if (errors.size() > 0) {
            reply = Actions.code(Code.FIELDS_NOT_VALIDATED);
        } else {
            if (b.has("userName")) {
                b.add("username", b.get("userName"));
            }
            if (b.has("sex")) {
                b.add("gender", b.get("sex"));
            }
            for (String f : new String[]{"username", "firstName", "lastName", "avatarUrl", "country", "city", "bio", "email", "phone",
                    "gender", "language", "currency"}) {
                if (b.has(f) && !b.get(f).isJsonNull()) {
                    c.user.json.add(f, b.get(f).deepCopy());
                }
            }
            reply = Actions.ok();
        }
        reply.add("user", c.user.json.deepCopy());
        reply.add("errors", errors);
        return reply;
    }

    private static JsonObject bonusEvent(State.User user, JsonObject event) {
        JsonObject out = event.deepCopy();
        String type = Actions.str(event, "type");
        if (event.has("stepsCount")) {
            int left = event.get("stepsCount").getAsInt() - user.bonusSteps.getOrDefault(type, 0);
            out.addProperty("stepsLeft", Math.max(left, 0));
        }
        if (user.bonusDone.contains(type)) {
            out.addProperty("stepsLeft", 0);
            out.addProperty("reward", 0);
        }
        return out;
    }

    /** The app's own check (PortfolioEditPresenter): every text field filled and gender MALE or FEMALE. */
    private static boolean portfolioFilled(JsonObject u) {
        for (String f : new String[]{"username", "firstName", "lastName", "bio", "city", "country", "phone", "email"}) {
            if (Actions.str(u, f) == null || Actions.str(u, f).isEmpty()) {
                return false;
            }
        }
        String gender = Actions.str(u, "gender");
        return "MALE".equals(gender) || "FEMALE".equals(gender);
    }

    /**
     * One step of a task; the last one marks it done and adds its reward to the coins (acBalance). The portfolio task
     * is TRY_LATER (the app then opens the editor) until the portfolio is filled.
     */
    private static JsonObject bsEventDone(State st, Actions.Call c) {
        String type = Actions.str(c.body, "type");
        JsonObject event = null;
        for (Iterator<JsonElement> it = st.array("bonusEvents").iterator(); it.hasNext(); ) {
            JsonObject e = it.next().getAsJsonObject();
            if (e.get("type").getAsString().equals(type)) {
                event = e;
            }
        }
        if (event == null) {
            return Actions.code(Code.NOT_FOUND);
        }
        if (c.user.bonusDone.contains(type) || type.equals("BS_FILL_PORTFOLIO") && !portfolioFilled(c.user.json)) {
            return Actions.code(Code.TRY_LATER);
        }
        int steps = c.user.bonusSteps.merge(type, 1, Integer::sum);
        int reward = 0;
        if (!event.has("stepsCount") || steps >= event.get("stepsCount").getAsInt()) {
            c.user.bonusDone.add(type);
            reward = event.get("reward").getAsInt();
            c.user.json.addProperty("acBalance", Actions.lng(c.user.json, "acBalance", 0) + reward);
        }
        JsonObject reply = ProjectActions.item(bonusEvent(c.user, event));
        reply.add("user", c.user.json.deepCopy());
        reply.addProperty("rewardCount", reward);
        reply.addProperty("count", Actions.lng(c.user.json, "acBalance", 0));
        return reply;
    }
}
