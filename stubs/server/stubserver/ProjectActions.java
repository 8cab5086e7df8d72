// Stand-in server for the app's socket API: favourites, notes, removed projects, earnings, site opens, reports, templates.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class ProjectActions {
    private ProjectActions() {
    }

    static void register(Actions a, State st) {
        a.register("syncFavorites", c -> syncFavorites(c));
        a.register("setFavorite", c -> {
            favourite(c.user, Actions.lng(c.body, "projectId", 0), true);
            c.user.removed.remove(Actions.lng(c.body, "projectId", 0));
            return Actions.ok();
        });
        // the same call hides a project and brings it back
        a.register("setRemoved", c -> {
            long id = Actions.lng(c.body, "projectId", 0);
            if (!c.user.removed.remove(id)) {
                c.user.removed.add(id);
            }
            return Actions.ok();
        });
        a.register("projectSeenTime", c -> {
            c.user.seenSeconds.merge(Actions.lng(c.body, "projectId", 0), Actions.lng(c.body, "seenTime", 0), Long::sum);
            return Actions.ok();
        });
        a.register("setFavoriteStatus", c -> changeFavourite(c, f -> f.addProperty("favoriteStatus", Actions.str(c.body, "favoriteStatus"))));
        a.register("setFavoriteDeadline", c -> changeFavourite(c, f -> f.addProperty("deadlineDays", Actions.lng(c.body, "deadlineDays", 0))));
        a.register("controlNotes", c -> controlNotes(c));
        a.register("addProjectSalary", c -> {
            JsonObject f = favourite(c.user, Actions.lng(c.body, "projectId", 0), false);
            if (f == null) {
                return Actions.code(Code.FAVORITE_PROJECT_NOT_EXIST);
            }
            JsonObject profit = new JsonObject();
            profit.addProperty("profitCount", c.body.get("profitCount").getAsDouble());
            profit.addProperty("profitCurrency", c.body.has("profitCurrency") ? Actions.str(c.body, "profitCurrency") : "RUB");
            profit.addProperty("date", System.currentTimeMillis());
            f.getAsJsonArray("profits").add(profit);
            return Actions.ok();
        });
        a.register("getProjects", c -> {
            JsonArray items = new JsonArray();
            for (JsonElement id : c.body.getAsJsonArray("ids")) {
                JsonObject p = st.project(id.getAsLong());
                if (p != null) {
                    items.add(withUserState(st, c.user, p));
                }
            }
            return Actions.items(items);
        });
        a.register("getSalaryProjectsDetailed", c -> {
            List<JsonObject> all = salaryProjects(st, c.user, 0);
            int offset = (int) Actions.lng(c.body, "offset", 0);
            int limit = (int) Actions.lng(c.body, "limit", all.size());
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
                items.add(all.get(i));
            }
            return Actions.items(items);
        });
        a.register("getProjectsSalary", c -> {
            double sum = 0;
            for (JsonObject s : salaryProjects(st, c.user, Actions.lng(c.body, "startDate", 0))) {
                sum += s.get("profitCountInternal").getAsDouble();
            }
            JsonObject reply = Actions.ok();
            reply.addProperty("count", (float) sum);
            return reply;
        });
        a.register("webClick", c -> webClick(st, c));
        a.register("sendReport", c -> {
            JsonObject project = c.body.getAsJsonObject("project");
            long id = Actions.lng(project, "internalId", 0);
            JsonObject report = new JsonObject();
            report.addProperty("id", st.nextReportId());
            report.addProperty("projectId", id);
            report.addProperty("body", Actions.str(c.body, "body"));
            report.addProperty("byUserId", c.user.id);
            st.reports.computeIfAbsent(id, k -> new ArrayList<>()).add(report);
            return Actions.ok();
        });
        a.register("getUserTemplates", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject t : c.user.templates.values()) {
                items.add(template(t));
            }
            return Actions.items(items);
        });
        a.register("addUserTemplate", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("id", ++c.user.lastTemplateId);
            Actions.copy(c.body, t, "title", "body");
            t.addProperty("used", 0);
            c.user.templates.put(c.user.lastTemplateId, t);
            return item(template(t));
        });
        a.register("editUserTemplate", c -> {
            JsonObject t = c.user.templates.get((int) Actions.lng(c.body, "templateId", 0));
            if (t == null) {
                return Actions.code(Code.NOT_FOUND);
            }
            Actions.copy(c.body, t, "title", "body");
            return item(template(t));
        });
        a.register("removeUserTemplate", c ->
                c.user.templates.remove((int) Actions.lng(c.body, "templateId", 0)) == null ? Actions.code(Code.NOT_FOUND) : Actions.ok());
        a.register("userTemplateUsed", c -> {
            JsonObject t = c.user.templates.get((int) Actions.lng(c.body, "templateId", 0));
            if (t == null) {
                return Actions.code(Code.NOT_FOUND);
            }
            t.addProperty("used", t.get("used").getAsInt() + 1);
            return Actions.ok();
        });
        a.register("getRegistrationScript", c -> {
            JsonObject scripts = st.data.has("registrationScripts") ? st.data.getAsJsonObject("registrationScripts") : new JsonObject();
            String script = Actions.str(scripts, Actions.str(c.body, "site"));
            if (script == null) {
                return Actions.code(Code.NOT_FOUND);
            }
            JsonObject reply = Actions.ok();
            reply.addProperty("item", script);
            return reply;
        });
    }

    static JsonObject item(JsonObject item) {
        JsonObject reply = Actions.ok();
        reply.add("item", item);
        return reply;
    }

    private static JsonObject template(JsonObject t) {
        JsonObject out = new JsonObject();
        Actions.copy(t, out, "id", "title", "body");
        return out;
    }

    /** The user's favourite record of a project; made when absent and make is set. */
    private static JsonObject favourite(State.User user, long id, boolean make) {
        JsonObject f = user.favourites.get(id);
        if (f == null && make) {
            f = new JsonObject();
            f.addProperty("favoriteStatus", "none");
            f.addProperty("favoriteDate", System.currentTimeMillis());
            f.addProperty("deadlineDays", 0);
            f.addProperty("updateVersion", 1);
            f.add("notes", new JsonArray());
            f.add("profits", new JsonArray());
            user.favourites.put(id, f);
        }
        return f;
    }

    private static int bump(JsonObject f) {
        int v = f.get("updateVersion").getAsInt() + 1;
        f.addProperty("updateVersion", v);
        return v;
    }

    private static JsonObject versionReply(JsonObject f) {
        JsonObject reply = Actions.ok();
        reply.addProperty("updateVersion", bump(f));
        return reply;
    }

    private static JsonObject changeFavourite(Actions.Call c, java.util.function.Consumer<JsonObject> change) {
        JsonObject f = favourite(c.user, Actions.lng(c.body, "projectId", 0), false);
        if (f == null) {
            return Actions.code(Code.FAVORITE_PROJECT_NOT_EXIST);
        }
        change.accept(f);
        return versionReply(f);
    }

    private static JsonObject syncFavorites(Actions.Call c) {
        for (JsonElement id : arr(c.body, "itemsAdded")) {
            favourite(c.user, id.getAsLong(), true);
            c.user.removed.remove(id.getAsLong());
        }
        for (JsonElement id : arr(c.body, "itemsRemoved")) {
            c.user.favourites.remove(id.getAsLong());
        }
        JsonObject pairs = new JsonObject();
        for (Map.Entry<Long, JsonObject> e : c.user.favourites.entrySet()) {
            pairs.addProperty(String.valueOf(e.getKey()), e.getValue().get("updateVersion").getAsInt());
        }
        JsonObject reply = Actions.ok();
        reply.add("pairs", pairs);
        return reply;
    }

    private static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Notes are told apart by createdDate. */
    private static JsonObject controlNotes(Actions.Call c) {
        long projectId = Actions.lng(c.body, "projectId", 0);
        JsonObject f = favourite(c.user, projectId, false);
        if (f == null) {
            return Actions.code(Code.FAVORITE_PROJECT_NOT_EXIST);
        }
        JsonArray notes = f.getAsJsonArray("notes");
        long created = Actions.lng(c.body, "createdDate", 0);
        JsonObject note = null;
        for (JsonElement n : notes) {
            if (n.getAsJsonObject().get("createdDate").getAsLong() == created) {
                note = n.getAsJsonObject();
            }
        }
        String type = Actions.str(c.body, "type");
        if ("add".equals(type)) {
            if (note == null) {
                note = new JsonObject();
                note.addProperty("projectId", projectId);
                note.addProperty("createdDate", created);
                note.addProperty("isService", Actions.bool(c.body, "isService"));
                notes.add(note);
            }
        } else if (note == null) {
            return Actions.code(Code.FAVORITE_NOTE_NOT_EXIST);
        } else if ("delete".equals(type)) {
            notes.remove(note);
            return versionReply(f);
        }
        note.addProperty("description", Actions.str(c.body, "body"));
        note.addProperty("date", System.currentTimeMillis());
        return versionReply(f);
    }

    /** The project as this user sees it: favourite fields, notes and every user's reports. */
    static JsonObject withUserState(State st, State.User user, JsonObject project) {
        JsonObject p = project.deepCopy();
        long id = p.get("internalId").getAsLong();
        JsonObject f = user.favourites.get(id);
        p.addProperty("isFavorite", f != null);
        if (f != null) {
            Actions.copy(f, p, "favoriteStatus", "favoriteDate", "updateVersion", "notes");
            p.addProperty("visibility", "favorite");
        } else if (user.removed.contains(id)) {
            p.addProperty("visibility", "gone");
        }
        JsonArray reports = new JsonArray();
        for (JsonObject r : st.reports.getOrDefault(id, new ArrayList<>())) {
            reports.add(r.deepCopy());
        }
        p.add("reports", reports);
        return p;
    }

    /** The user's entered profits, newest first, in roubles (profitCountInternal) by the data file's rates. */
    private static List<JsonObject> salaryProjects(State st, State.User user, long since) {
        JsonObject rates = st.data.has("currencyRates") ? st.data.getAsJsonObject("currencyRates") : new JsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> e : user.favourites.entrySet()) {
            JsonObject project = st.project(e.getKey());
            for (JsonElement x : e.getValue().getAsJsonArray("profits")) {
                JsonObject profit = x.getAsJsonObject();
                if (profit.get("date").getAsLong() < since) {
                    continue;
                }
                String currency = profit.get("profitCurrency").getAsString();
                double rate = rates.has(currency) ? rates.get(currency).getAsDouble() : 1;
                JsonObject s = new JsonObject();
                s.addProperty("projectTitle", project == null ? "" : Actions.str(project, "title"));
                s.addProperty("projectDescription", project == null ? "" : Actions.str(project, "body"));
                s.addProperty("profitCountInternal", (float) (profit.get("profitCount").getAsDouble() * rate));
                s.addProperty("profitCurrency", currency);
                s.addProperty("date", profit.get("date").getAsLong());
                out.add(s);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("date").getAsLong(), x.get("date").getAsLong()));
        return out;
    }

    /**
     * count > 0 lets the app open the site: with link access (linkAccessExpireDate after now) the
     * daily allowance, not spent; else the free opens left today before this one, spending one.
     */
    private static JsonObject webClick(State st, Actions.Call c) {
        JsonObject user = c.user.json;
        long now = System.currentTimeMillis();
        int allowance = st.data.has("linkAccessDailyAllowance") ? st.data.get("linkAccessDailyAllowance").getAsInt() : 0;
        Calendar day = Calendar.getInstance();
        long today = day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR);
        if (c.user.opensDay != today) {
            c.user.opensDay = today;
            user.addProperty("linkAccessDailyRemaining", allowance);
        }
        int count;
        if (Actions.lng(user, "linkAccessExpireDate", 0) > now) {
            count = Math.max(allowance, 1);
        } else {
            count = (int) Actions.lng(user, "linkAccessDailyRemaining", 0);
            if (count > 0) {
                user.addProperty("linkAccessDailyRemaining", count - 1);
            }
        }
        JsonObject reply = Actions.ok();
        reply.addProperty("count", count);
        return reply;
    }
}
