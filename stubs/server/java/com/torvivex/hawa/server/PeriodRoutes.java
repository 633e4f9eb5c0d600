// Stand-in for Hawa's backend, period area: period, status, pregnancy and daily-log sync, daily advice.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Period sync and advice. Each account keeps its periods (by date), status info, pregnancies (by due
 * date) and daily logs (by day) with a version code: every stored change takes the next code. A record
 * the client marks new, changed or deleted (doStatus 1/2/3) is stored unless the server's copy changed after the
 * client's lastVersionCode (then the server's, newer, copy stays); the answer carries what changed
 * after lastVersionCode.
 */
public final class PeriodRoutes {

    public static final class UserData {
        public int version;
        public JsonObject info;
        public final Map<String, JsonObject> periods = new LinkedHashMap<>();
        public final Map<String, JsonObject> gravidities = new LinkedHashMap<>();
        public final Map<String, JsonObject> extendDatas = new LinkedHashMap<>();
    }

    /** account id -> its records (read by tests). */
    public static final Map<Integer, UserData> users = new ConcurrentHashMap<>();

    static void register(HawaServer server) {
        server.route("userData/pushUserData", r -> sync(server, r, true));
        server.route("userData/pullUserData", r -> sync(server, r, false));
        server.route("userData/pushUserExtendData", r -> {
            JsonObject account = server.session(r);
            if (account == null) {
                return HawaServer.EXPIRED;
            }
            UserData user = user(account);
            int since = r.getInt("lastVersionCode", 0);
            synchronized (user) {
                merge(user, user.extendDatas, r.get("extendsData"), "dataDate", "lastVersionCode", since);
                JsonObject answer = new JsonObject();
                answer.add("extendDatas", changed(user.extendDatas, "lastVersionCode", since));
                return answer;
            }
        });
        JsonObject advice = HawaServer.data("advice");
        server.route("advice/getSetList", r -> {
            JsonObject sets = advice.getAsJsonObject(r.get("status"));
            return sets == null ? new JsonArray() : server.gson.toJsonTree(sets.keySet());
        });
        // The advice of the set whose countdown (day of the cycle, or week of the pregnancy) is the last one reached.
        server.route("advice/getAdvice", r -> {
            JsonObject sets = advice.getAsJsonObject(r.get("status"));
            JsonArray items = sets == null ? null : sets.getAsJsonArray(r.get("set"));
            JsonElement found = null;
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i).getAsJsonObject().get("countdown").getAsInt() <= r.getInt("countdown", 1)) {
                    found = items.get(i);
                }
            }
            return found;
        });
    }

    private static UserData user(JsonObject account) {
        return users.computeIfAbsent(account.get("id").getAsInt(), id -> {
            UserData user = new UserData();
            user.info = new JsonObject();
            user.info.addProperty("id", 1);
            user.info.addProperty("accountId", id);
            user.info.addProperty("status", 0);
            user.info.addProperty("versionCode", 0);
            return user;
        });
    }

    private static Object sync(HawaServer server, HawaServer.Request r, boolean push) {
        JsonObject account = server.session(r);
        if (account == null) {
            return HawaServer.EXPIRED;
        }
        UserData user = user(account);
        int since = r.getInt("lastVersionCode", 0);
        synchronized (user) {
            if (push) {
                merge(user, user.periods, r.get("periods"), "data", "versionCode", since);
                merge(user, user.gravidities, r.get("gravidities"), "pre_date", "versionCode", since);
                JsonObject info = r.get("info") == null ? null : new JsonParser().parse(r.get("info")).getAsJsonObject();
                if (info != null && changedHere(info) && user.info.get("versionCode").getAsInt() <= since) {
                    info.remove("doStatus");
                    info.addProperty("versionCode", ++user.version);
                    user.info = info;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("lastVersionCode", user.version);
            answer.add("info", user.info);
            answer.add("periods", changed(user.periods, "versionCode", since));
            answer.add("gravidities", changed(user.gravidities, "versionCode", since));
            answer.add("extendDatas", changed(user.extendDatas, "lastVersionCode", since));
            return answer;
        }
    }

    /** Stores the client's new or changed records unless the server's copy is newer than the client's version. */
    private static void merge(UserData user, Map<String, JsonObject> records, String json, String key, String versionField, int since) {
        if (json == null || json.isEmpty()) {
            return;
        }
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject record = element.getAsJsonObject();
            JsonObject stored = record.has(key) ? records.get(record.get(key).getAsString()) : null;
            if (!record.has(key) || !changedHere(record) || stored != null && stored.get(versionField).getAsInt() > since) {
                continue;
            }
            record.remove("doStatus");
            record.addProperty(versionField, ++user.version);
            records.put(record.get(key).getAsString(), record);
        }
    }

    private static boolean changedHere(JsonObject record) {
        String status = record.has("doStatus") ? record.get("doStatus").getAsString() : "";
        return status.equals("1") || status.equals("2") || status.equals("3");
    }

    private static JsonArray changed(Map<String, JsonObject> records, String versionField, int since) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records.values()) {
            if (record.get(versionField).getAsInt() > since) {
                list.add(record);
            }
        }
        return list;
    }
}
