// Stand-in server for the app's socket API: store products and purchases (granted only for a purchase that carries a token, or paid in coins).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StoreActions {
    private StoreActions() {
    }

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** what "unlimited" link access means here: until far in the future */
    private static final long UNLIMITED_DAYS = 365L * 100;

    static void register(Actions a, State st) {
        a.register("getStoreProducts", c -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : st.array("storeProducts")) {
                items.add(forApp(e.getAsJsonObject()));
            }
            return Actions.items(items);
        });
        a.register("getStoreProduct", c -> {
            long id = Actions.lng(c.body, "productId", -1);
            String discount = Actions.str(c.body, "discountType");
            if (discount != null && st.data.has("discountProducts")) {
                id = Actions.lng(st.data.getAsJsonObject("discountProducts"), discount, -1);
            }
            return withMeta(st, product(st, id));
        });
        a.register("getStoreTrialProduct", c -> {
            String type = Actions.str(c.body, "productType");
            JsonObject found = null;
            for (JsonElement e : st.array("storeProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (type != null && type.equals(Actions.str(p, "type")) && Actions.lng(p, "trialDays", 0) > 0) {
                    found = p;
                }
            }
            return withMeta(st, found);
        });
        a.register("getStoreTrialAfterFeedbackProduct", c ->
                withMeta(st, product(st, Actions.lng(st.data, "trialAfterFeedbackProductId", -1))));
        a.register("storePurchaseProduct", c -> purchase(st, c));
        a.register("storeRestoreProduct", c -> {
            JsonObject record = st.purchases.get(Actions.str(c.body, "playPurchaseToken"));
            if (record == null) {
                return Actions.code(Code.PURCHASE_NOT_REGISTERED);
            }
            // the purchase follows the account that restores it; what it gave is given again, not extended
            record.addProperty("userId", c.user.id);
            if (Actions.lng(record, "linkAccessExpireDate", 0) > Actions.lng(c.user.json, "linkAccessExpireDate", 0)) {
                c.user.json.addProperty("linkAccessExpireDate", record.get("linkAccessExpireDate").getAsLong());
            }
            if (Actions.bool(record, "adsFree")) {
                c.user.json.addProperty("adsFree", true);
            }
            return userItem(c.user);
        });
        a.register("storeCheckPeriodPurchased", c -> userItem(c.user));
    }

    private static JsonObject userItem(State.User user) {
        return ProjectActions.item(user.json.deepCopy());
    }

    private static JsonObject product(State st, long id) {
        for (JsonElement e : st.array("storeProducts")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product as the app reads it: without what it grants, which only the server knows. */
    private static JsonObject forApp(JsonObject product) {
        JsonObject out = product.deepCopy();
        out.remove("grants");
        return out;
    }

    private static JsonObject withMeta(State st, JsonObject product) {
        if (product == null) {
            return Actions.code(Code.NOT_FOUND);
        }
        JsonObject reply = ProjectActions.item(forApp(product));
        JsonObject metas = st.data.has("productMeta") ? st.data.getAsJsonObject("productMeta") : new JsonObject();
        String id = product.get("id").getAsString();
        if (metas.has(id)) {
            JsonObject meta = metas.getAsJsonObject(id).deepCopy();
            meta.addProperty("productId", product.get("id").getAsInt());
            reply.add("meta", meta);
        }
        return reply;
    }

    /** INTERNAL is paid in coins; EXTERNAL and EXTERNAL_SUBSCRIPTION need a purchase token not seen before. */
    private static JsonObject purchase(State st, Actions.Call c) {
        JsonObject product = product(st, Actions.lng(c.body, "productId", -1));
        if (product == null) {
            return Actions.code(Code.NOT_FOUND);
        }
        JsonObject user = c.user.json;
        String type = Actions.str(c.body, "purchaseType");
        JsonObject record = null;
        if ("INTERNAL".equals(type)) {
            long price = Actions.lng(product, "coinsPrice", -1);
            if (price < 0) {
                return Actions.code(Code.INVALID_PURCHASE);
            }
            long coins = Actions.lng(user, "acBalance", 0);
            if (coins < price) {
                return Actions.code(Code.NOT_ENOUGH_MONEY);
            }
            user.addProperty("acBalance", coins - price);
        } else {
            String token = Actions.str(c.body, "playPurchaseToken");
            if (token == null || token.isEmpty()) {
                return Actions.code(Code.INVALID_PURCHASE);
            }
            if (st.purchases.containsKey(token)) {
                return Actions.code(Code.PURCHASE_ALREADY_REGISTERED);
            }
            record = new JsonObject();
            record.addProperty("userId", c.user.id);
            record.addProperty("productId", product.get("id").getAsLong());
            record.addProperty("transactionId", Actions.str(c.body, "transactionId"));
            st.purchases.put(token, record);
        }
        grant(product, user, record);
        return userItem(c.user);
    }

    private static void grant(JsonObject product, JsonObject user, JsonObject record) {
        JsonObject grants = product.has("grants") ? product.getAsJsonObject("grants") : new JsonObject();
        long days = Actions.bool(grants, "linkAccessUnlim") ? UNLIMITED_DAYS : Actions.lng(grants, "linkAccessDays", 0);
        if (days > 0) {
            long from = Math.max(System.currentTimeMillis(), Actions.lng(user, "linkAccessExpireDate", 0));
            user.addProperty("linkAccessExpireDate", from + days * DAY);
        }
        if (Actions.bool(grants, "adsFree")) {
            user.addProperty("adsFree", true);
        }
        long coins = Actions.lng(grants, "coins", 0);
        if (coins > 0) {
            user.addProperty("acBalance", Actions.lng(user, "acBalance", 0) + coins);
        }
        if (record != null) {
            record.addProperty("linkAccessExpireDate", Actions.lng(user, "linkAccessExpireDate", 0));
            record.addProperty("adsFree", Actions.bool(grants, "adsFree"));
        }
    }
}
