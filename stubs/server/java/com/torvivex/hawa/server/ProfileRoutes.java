// Stand-in for Hawa's backend, "me" area: nickname, location and avatar, saved items, reply and like notices, counters.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Updates of the signed-in account (a nickname another account has is refused), the saved tips and posts of
 * {@link HawaServer#collections} paged, the replies and likes of {@link HawaServer#notices} that others made on the
 * user's posts since lastTime, and the counters the profile header shows.
 */
final class ProfileRoutes {

    /** How many avatars were uploaded: each gets a path of its own. */
    private static final AtomicInteger avatars = new AtomicInteger();

    /** Serves an account's uploaded avatar at the URL that it returns. */
    static String avatar(HawaServer server, JsonObject account, byte[] image) {
        String path = "img/avatar" + account.get("id").getAsInt() + "-" + avatars.getAndIncrement() + ".png";
        server.route(path, r -> image);
        return server.url() + "/" + path;
    }

    static void register(HawaServer server) {
        server.route("account/updateUserInfo", r -> secure(server, r, me -> {
            if (r.files.containsKey("userImg")) {
                me.addProperty("userImg", avatar(server, me, r.files.get("userImg")));
            }
            String nick = r.get("usernick");
            if (nick != null) {
                if (nick.trim().isEmpty() || server.accounts.values().stream()
                        .anyMatch(a -> a != me && a.has("usernick") && nick.equals(a.get("usernick").getAsString()))) {
                    return new HawaServer.Envelope(-1, "nickname empty or taken", null);
                }
                me.addProperty("usernick", nick);
            }
            return counted(server, me);
        }));
        server.route("account/updateUserLocation", r -> secure(server, r, me -> {
            me.addProperty("location", r.get("location"));
            return counted(server, me);
        }));
        server.route("collection/listCollected", r -> secure(server, r, me -> {
            List<JsonObject> kept = server.collections.getOrDefault(r.getInt("accountId", 0), new ArrayList<>());
            int size = r.getInt("pageSize", 15);
            JsonArray page = new JsonArray();
            kept.stream().skip((long) (r.getInt("page", 1) - 1) * size).limit(size).forEach(item -> {
                JsonObject shown = item.deepCopy();
                shown.addProperty("isCollected", true);
                page.add(shown);
            });
            JsonObject datas = new JsonObject();
            datas.add("datas", page);
            datas.addProperty("count", kept.size());
            return datas;
        }));
        server.route("message/getLastAccountMessage", r -> secure(server, r, me -> {
            long since = Long.parseLong(r.get("lastTime")), now = System.currentTimeMillis();
            JsonObject datas = new JsonObject();
            datas.add("replys", new JsonArray());
            datas.add("likes", new JsonArray());
            for (JsonObject n : server.notices) {
                JsonObject made = n.getAsJsonObject("notice");
                long time = made.get("createdTime").getAsLong();
                if (n.get("ownerId").getAsInt() == me.get("id").getAsInt() && made.get("userid").getAsInt() != me.get("id").getAsInt()
                        && time > since && time <= now) {
                    datas.getAsJsonArray(n.get("type").getAsString().equals("reply") ? "replys" : "likes").add(made);
                }
            }
            datas.addProperty("lastTime", now);
            return datas;
        }));
    }

    interface Action {
        Object run(JsonObject me) throws Exception;
    }

    private static Object secure(HawaServer server, HawaServer.Request r, Action action) throws Exception {
        JsonObject me = server.session(r);
        return me == null ? HawaServer.EXPIRED : action.run(me);
    }

    /** The account with its counters: posts written, items saved, and how often others saved its posts. */
    static JsonObject counted(HawaServer server, JsonObject account) {
        if (account == null) {
            return null;
        }
        int id = account.get("id").getAsInt();
        JsonObject user = account.deepCopy();
        user.addProperty("postNum", CommunityRoutes.posts.values().stream().filter(p -> p.get("userid").getAsInt() == id).count());
        user.addProperty("collectNum", server.collections.getOrDefault(id, new ArrayList<>()).size());
        user.addProperty("beCollectNum", server.collections.entrySet().stream().filter(e -> e.getKey() != id)
                .flatMap(e -> e.getValue().stream()).filter(i -> "coterie".equals(i.get("pType").getAsString())
                        && i.get("userid").getAsInt() == id).count());
        return user;
    }
}
