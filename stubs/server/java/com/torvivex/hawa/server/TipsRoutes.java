// Stand-in for Hawa's backend, tips area: channels, lists, likes, collections, comments.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Tips from tips.json, written by one author account: channels, lists by category or author with
 * order and paging, likes per account, collections (in the shared server.collections, newest first), comments and replies per tip with paging, delete of one's own comment only.
 */
final class TipsRoutes {

    static void register(HawaServer server) {
        JsonObject data = HawaServer.data("tips");
        JsonObject author = server.newAccount(data.get("author").getAsString());
        JsonObject member = server.newAccount(data.get("member").getAsString());
        Map<Integer, JsonObject> tips = new ConcurrentHashMap<>();
        for (JsonElement e : data.getAsJsonArray("tips")) {
            JsonObject tip = e.getAsJsonObject();
            tip.addProperty("pType", "tip");
            tip.addProperty("userid", author.get("id").getAsInt());
            tip.add("userInfo", author);
            tips.put(tip.get("id").getAsInt(), tip);
            for (JsonElement path : tip.has("images") ? tip.getAsJsonArray("images") : new JsonArray()) {
                server.route(path.getAsString(), r -> ContentRoutes.png(160, 120, new java.awt.Color(0xCE93D8)));
            }
        }
        Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
        List<JsonObject> comments = new ArrayList<>();
        AtomicLong nextCommentId = new AtomicLong(100);
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            comment.addProperty("userid", member.get("id").getAsInt());
            comment.add("userInfo", member);
            comments.add(comment);
            JsonObject tip = tips.get(comment.get("parentId").getAsInt());
            tip.addProperty("comment", tip.get("comment").getAsLong() + 1);
        }

        server.route("tip/categoryList", r -> data.get("categories"));
        server.route("tip/listSegar", r -> page(tips.values().stream(), "TIMELINE_DESC", r).stream().map(t -> out(server, t)).collect(Collectors.toList()));
        server.route("tip/list", r -> {
            String key = r.get("categoryKey");
            int userid = r.getInt("userid", -1);
            List<JsonObject> list = tips.values().stream().filter(t -> key != null
                    ? key.equals(t.get("periodKey").getAsString()) : t.get("userid").getAsInt() == userid).collect(Collectors.toList());
            JsonObject datas = new JsonObject();
            datas.add("datas", server.gson.toJsonTree(page(list.stream(), r.get("orderBy"), r).stream().map(t -> out(server, t)).collect(Collectors.toList())));
            datas.addProperty("count", list.size());
            return datas;
        });
        server.route("tip/loadTip", r -> {
            JsonObject account = server.session(r);
            JsonObject tip = tips.get(r.getInt("id", -1));
            if (refuse(account, tip) != null) {
                return refuse(account, tip);
            }
            JsonObject out = out(server, tip);
            out.addProperty("isLiked", likes.getOrDefault(tip.get("id").getAsInt(), Collections.emptySet()).contains(account.get("id").getAsInt()));
            out.addProperty("isCollected", server.collections.getOrDefault(account.get("id").getAsInt(), new ArrayList<>()).contains(tip));
            return out;
        });
        server.route("tip/addLike", r -> like(server, r, tips, likes, true));
        server.route("tip/removeLike", r -> like(server, r, tips, likes, false));
        server.route("tip/addCollection", r -> collect(server, r, tips, true));
        server.route("tip/removeCollection", r -> collect(server, r, tips, false));
        server.route("tip/commentList", r -> {
            int parentId = r.getInt("parentId", -1);
            List<JsonObject> list;
            synchronized (comments) {
                list = comments.stream().filter(c -> c.get("parentId").getAsInt() == parentId).collect(Collectors.toList());
            }
            JsonObject datas = new JsonObject();
            datas.add("datas", server.gson.toJsonTree(page(list.stream(), "TIMELINE_DESC", r)));
            datas.addProperty("count", list.size());
            return datas;
        });
        server.route("tip/comment", r -> {
            JsonObject account = server.session(r);
            JsonObject tip = tips.get(r.getInt("parentId", -1));
            if (refuse(account, tip) != null) {
                return refuse(account, tip);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextCommentId.getAndIncrement());
            comment.addProperty("parentId", tip.get("id").getAsInt());
            comment.addProperty("targetId", r.getInt("atId", 0));
            comment.addProperty("title", r.get("title"));
            comment.addProperty("content", r.get("content"));
            comment.addProperty("isAnonymous", Boolean.parseBoolean(r.get("isAnonymous")) ? 1 : 0);
            comment.addProperty("userid", account.get("id").getAsInt());
            comment.add("userInfo", account);
            comment.addProperty("createdTime", System.currentTimeMillis());
            synchronized (comments) {
                comments.add(comment);
            }
            tip.addProperty("comment", tip.get("comment").getAsLong() + 1);
            return comment.get("id");
        });
        server.route("tip/removeComment", r -> {
            JsonObject account = server.session(r);
            if (account == null) {
                return HawaServer.EXPIRED;
            }
            synchronized (comments) {
                JsonObject comment = comments.stream().filter(c -> c.get("id").getAsLong() == r.getInt("id", -1)).findFirst().orElse(null);
                if (comment == null || comment.get("userid").getAsInt() != account.get("id").getAsInt()) {
                    return new HawaServer.Envelope(-1, "not your comment", null);
                }
                comments.remove(comment);
                JsonObject tip = tips.get(comment.get("parentId").getAsInt());
                tip.addProperty("comment", tip.get("comment").getAsLong() - 1);
            }
            return null;
        });
    }

    /** A tip as sent: the image paths of the data file become this server's URLs. */
    private static JsonObject out(HawaServer server, JsonObject tip) {
        JsonObject out = tip.deepCopy();
        if (tip.has("img")) {
            out.addProperty("img", server.url() + "/" + tip.get("img").getAsString());
            JsonArray images = new JsonArray();
            tip.getAsJsonArray("images").forEach(path -> images.add(server.url() + "/" + path.getAsString()));
            out.add("images", images);
        }
        return out;
    }

    /** -204 without a live session, -1 for an unknown tip, else null. */
    private static HawaServer.Envelope refuse(JsonObject account, JsonObject tip) {
        return account == null ? HawaServer.EXPIRED
                : tip == null ? new HawaServer.Envelope(-1, "no such tip", null) : null;
    }

    /** The page of a list, newest first, or most liked first for HOT. */
    private static List<JsonObject> page(java.util.stream.Stream<JsonObject> items, String orderBy, HawaServer.Request r) {
        int page = r.getInt("page", 1);
        int size = r.getInt("pageSize", 15);
        Comparator<JsonObject> order = Comparator.comparingLong(t -> t.get("createdTime").getAsLong());
        if ("HOT".equals(orderBy)) {
            order = Comparator.comparingLong(t -> t.get("likeNum").getAsLong());
        }
        return items.sorted(order.reversed()).skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
    }

    private static Object like(HawaServer server, HawaServer.Request r, Map<Integer, JsonObject> tips, Map<Integer, Set<Integer>> likes, boolean add) {
        JsonObject account = server.session(r);
        JsonObject tip = tips.get(r.getInt("id", -1));
        if (refuse(account, tip) != null) {
            return refuse(account, tip);
        }
        Set<Integer> likers = likes.computeIfAbsent(tip.get("id").getAsInt(), k -> ConcurrentHashMap.newKeySet());
        if (add ? likers.add(account.get("id").getAsInt()) : likers.remove(account.get("id").getAsInt())) {
            tip.addProperty("likeNum", tip.get("likeNum").getAsLong() + (add ? 1 : -1));
        }
        return null;
    }

    private static Object collect(HawaServer server, HawaServer.Request r, Map<Integer, JsonObject> tips, boolean add) {
        JsonObject account = server.session(r);
        JsonObject tip = tips.get(r.getInt("id", -1));
        if (refuse(account, tip) != null) {
            return refuse(account, tip);
        }
        List<JsonObject> collected = server.collections.computeIfAbsent(account.get("id").getAsInt(), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        if (add ? !collected.contains(tip) : collected.remove(tip)) {
            if (add) {
                collected.add(0, tip);
            }
            tip.addProperty("collectNum", tip.get("collectNum").getAsLong() + (add ? 1 : -1));
        }
        return null;
    }
}
