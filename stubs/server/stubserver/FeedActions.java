// Stand-in server for the app's socket API: the feed (posts, polls), FAQ articles and their unread state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FeedActions {
    private FeedActions() {
    }

    static void register(Actions a, State st) {
        a.register("getFeed", c -> {
            int offset = (int) Actions.lng(c.body, "offset", 0);
            int limit = (int) Actions.lng(c.body, "limit", st.feed.size());
            List<JsonObject> feed = newestFirst(st.feed);
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(feed.size(), offset + limit); i++) {
                items.add(withVotes(st, c.user, feed.get(i)));
            }
            return Actions.items(items);
        });
        a.register("getFeedCount", c -> {
            long lastDate = Actions.lng(c.body, "lastDate", 0);
            return count((int) st.feed.stream().filter(f -> f.get("date").getAsLong() > lastDate).count());
        });
        a.register("getFeedElement", c -> {
            JsonObject item = find(st.feed, Actions.lng(c.body, "feedId", 0));
            return item == null ? Actions.code(Code.FEED_ELEMENT_NOT_FOUND) : ProjectActions.item(withVotes(st, c.user, item));
        });
        a.register("voteFeedPoll", c -> voteFeedPoll(st, c));
        a.register("getFaqs", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject f : newestFirst(st.faqs)) {
                items.add(faq(c.user, f));
            }
            return Actions.items(items);
        });
        a.register("getFaqElement", c -> {
            JsonObject f = find(st.faqs, Actions.lng(c.body, "faqId", 0));
            if (f == null) {
                return Actions.code(Code.NOT_FOUND);
            }
            c.user.readFaqs.add(f.get("id").getAsInt());
            return ProjectActions.item(faq(c.user, f));
        });
        a.register("getFaqUnreadCount", c ->
                count((int) st.faqs.stream().filter(f -> !c.user.readFaqs.contains(f.get("id").getAsInt())).count()));
    }

    static JsonObject count(int count) {
        JsonObject reply = Actions.ok();
        reply.addProperty("count", count);
        return reply;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new java.util.ArrayList<>(list);
        out.sort((x, y) -> Long.compare(y.get("date").getAsLong(), x.get("date").getAsLong()));
        return out;
    }

    private static JsonObject find(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject faq(State.User user, JsonObject f) {
        JsonObject out = f.deepCopy();
        out.addProperty("unread", !user.readFaqs.contains(f.get("id").getAsInt()));
        return out;
    }

    /** A feed item with its poll's counts: the data file's votes plus those cast here, and this user's choices. */
    private static JsonObject withVotes(State st, State.User user, JsonObject item) {
        JsonObject out = item.deepCopy();
        if (!out.has("poll") || !out.get("poll").isJsonObject()) {
            return out;
        }
        JsonObject poll = out.getAsJsonObject("poll");
        long pollId = poll.get("id").getAsLong();
        Map<Long, Integer> votes = st.pollVotes.getOrDefault(pollId, new HashMap<>());
        Set<Long> mine = st.pollVoters.getOrDefault(pollId, new HashMap<>()).getOrDefault(user.id, new HashSet<>());
        for (JsonElement e : poll.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            long id = option.get("id").getAsLong();
            option.addProperty("votesCount", Actions.lng(option, "votesCount", 0) + votes.getOrDefault(id, 0));
            option.addProperty("voted", mine.contains(id));
        }
        return out;
    }

    private static JsonObject voteFeedPoll(State st, Actions.Call c) {
        long pollId = Actions.lng(c.body, "pollId", 0);
        JsonObject item = null;
        for (JsonObject f : st.feed) {
            if (f.has("poll") && f.get("poll").isJsonObject() && f.getAsJsonObject("poll").get("id").getAsLong() == pollId) {
                item = f;
            }
        }
        if (item == null) {
            return Actions.code(Code.NOT_FOUND);
        }
        Map<Long, Set<Long>> voters = st.pollVoters.computeIfAbsent(pollId, k -> new HashMap<>());
        if (!voters.containsKey(c.user.id)) {
            Set<Long> chosen = new HashSet<>();
            Map<Long, Integer> votes = st.pollVotes.computeIfAbsent(pollId, k -> new HashMap<>());
            for (JsonElement id : c.body.getAsJsonArray("optionIds")) {
                if (chosen.add(id.getAsLong())) {
                    votes.merge(id.getAsLong(), 1, Integer::sum);
                }
            }
            voters.put(c.user.id, chosen);
        }
        JsonObject reply = Actions.ok();
        reply.add("poll", withVotes(st, c.user, item).get("poll"));
        return reply;
    }
}
