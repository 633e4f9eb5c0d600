// Stand-in for Hawa's backend, community area: channels, posts, likes, collections, replies, uploads, follows, blocks.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The community ("coterie"), seeded from community.json: channels, posts per channel with order and paging, the hot
 * list (likes + replies), likes and replies (each also a notice in {@link HawaServer#notices}), collections (kept with
 * the tips' in {@link HawaServer#collections}), delete-own-only, photo uploads (kept in {@link #photos} and served
 * under the URL handed back) and a member's follows and blocks.
 */
public final class CommunityRoutes {

    /** Post id -> the live post with its counts (likeNum, reply, collectNum, read); isLiked/isCollected are per viewer. */
    public static final Map<Integer, JsonObject> posts = new ConcurrentHashMap<>();
    /** Photo URL -> the uploaded bytes. */
    static final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    static final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    static final Map<Integer, List<JsonObject>> replies = new ConcurrentHashMap<>();
    /** Account id -> accounts it follows / has blocked. */
    public static final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    public static final Map<Integer, Set<Integer>> blocks = new ConcurrentHashMap<>();
    private static int nextId = 1;

    static void register(HawaServer server) {
        JsonObject data = HawaServer.data("community");
        JsonArray channels = data.getAsJsonArray("channels");
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement nick : data.getAsJsonArray("members")) {
            members.add(server.newAccount(nick.getAsString()));
        }
        for (JsonElement seed : data.getAsJsonArray("posts")) {
            JsonObject s = seed.getAsJsonObject();
            JsonObject post = newPost(channels, members.get(s.get("author").getAsInt()), s.get("category").getAsString(),
                    s.get("title").getAsString(), s.get("content").getAsString(), s.get("isAnonymous").getAsInt() == 1);
            for (int i = 0; i < s.get("likes").getAsInt(); i++) {
                likes.get(post.get("id").getAsInt()).add(-1 - i);
            }
            post.addProperty("likeNum", s.get("likes").getAsInt());
        }
        server.route("coterie/categoryList", r -> channels);
        server.route("coterie/listHangat", r -> page(r, posts.values().stream().sorted(HOT)
                .map(p -> view(server, p, 0)).collect(Collectors.toList())));
        server.route("coterie/list", r -> listed(server, r, posts.values().stream()
                .filter(p -> p.get("category").getAsString().equals(r.get("category")))));
        server.route("coterie/sortList", r -> listed(server, r, posts.values().stream()
                .filter(p -> p.get("userid").getAsString().equals(r.get("userid")))
                .filter(p -> "true".equals(r.get("includeAnonymous")) || p.get("isAnonymous").getAsInt() == 0)));
        server.route("coterie/loadCoterie", r -> secure(server, r, me -> {
            JsonObject post = posts.get(r.getInt("id", 0));
            if (post == null) {
                return new HawaServer.Envelope(-1, "post not found", null);
            }
            post.addProperty("read", post.get("read").getAsLong() + 1);
            return view(server, post, me);
        }));
        server.route("coterie/addLike", r -> like(server, r, true));
        server.route("coterie/removeLike", r -> like(server, r, false));
        server.route("coterie/addCollection", r -> collect(server, r, true));
        server.route("coterie/removeCollection", r -> collect(server, r, false));
        server.route("coterie/cancelSubject", r -> secure(server, r, me -> {
            JsonObject post = posts.get(r.getInt("id", 0));
            if (post == null || post.get("userid").getAsInt() != me) {
                return new HawaServer.Envelope(-1, "only the author may delete this post", null);
            }
            posts.remove(post.get("id").getAsInt());
            server.collections.values().forEach(kept -> kept.remove(post));
            return null;
        }));
        server.route("coterie/publicSubject", r -> secure(server, r, me -> newPost(channels, server.accounts.get(me),
                r.get("category"), r.get("title"), r.get("content"), "true".equals(r.get("isAnonymous"))).get("id")));
        server.route("coterie/upload", r -> secure(server, r, me -> {
            JsonObject post = posts.get(r.getInt("id", 0));
            if (post == null || post.get("userid").getAsInt() != me || !r.files.containsKey("file")) {
                return new HawaServer.Envelope(-1, "no such post of yours, or no file", null);
            }
            synchronized (post) {
                JsonArray imgs = post.getAsJsonArray("imgs");
                String path = "coterie/photo/" + post.get("id") + "-" + imgs.size() + ".jpg";
                String url = server.url() + "/api/" + path;
                byte[] photo = r.files.get("file");
                photos.put(url, photo);
                server.route(path, image -> photo);
                imgs.add(url);
                return url;
            }
        }));
        server.route("coterie/reply", r -> secure(server, r, me -> {
            JsonObject post = posts.get(r.getInt("parentId", r.getInt("id", 0)));
            if (post == null) {
                return new HawaServer.Envelope(-1, "post not found", null);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", next());
            reply.addProperty("parentId", post.get("id").getAsInt());
            reply.addProperty("targetId", r.getInt("atId", post.get("id").getAsInt()));
            reply.addProperty("title", r.get("title"));
            reply.addProperty("content", r.get("content"));
            reply.addProperty("isAnonymous", "true".equals(r.get("isAnonymous")) ? 1 : 0);
            reply.addProperty("userid", me);
            reply.add("userInfo", author(server.accounts.get(me), "true".equals(r.get("isAnonymous"))));
            reply.addProperty("createdTime", System.currentTimeMillis());
            replies.get(post.get("id").getAsInt()).add(reply);
            post.addProperty("reply", replies.get(post.get("id").getAsInt()).size());
            notice(server, post, "reply", reply);
            return reply.get("id");
        }));
        server.route("coterie/replyList", r -> {
            List<JsonObject> all = new ArrayList<>(replies.getOrDefault(r.getInt("parentId", 0), new ArrayList<>()));
            java.util.Collections.reverse(all);
            return datas(page(r, all), all.size());
        });
        server.route("coterie/cancelReply", r -> secure(server, r, me -> {
            for (List<JsonObject> list : replies.values()) {
                for (JsonObject reply : list) {
                    if (reply.get("id").getAsInt() == r.getInt("id", 0)) {
                        if (reply.get("userid").getAsInt() != me) {
                            return new HawaServer.Envelope(-1, "only the author may delete this reply", null);
                        }
                        list.remove(reply);
                        JsonObject post = posts.get(reply.get("parentId").getAsInt());
                        if (post != null) {
                            post.addProperty("reply", list.size());
                        }
                        return null;
                    }
                }
            }
            return new HawaServer.Envelope(-1, "reply not found", null);
        }));
        server.route("accountAction/follow", r -> relate(server, r, follows, true));
        server.route("accountAction/unFollow", r -> relate(server, r, follows, false));
        server.route("accountAction/addBlackList", r -> relate(server, r, blocks, true));
        server.route("accountAction/removeBlackList", r -> relate(server, r, blocks, false));
    }

    interface Action {
        Object run(int me) throws Exception;
    }

    private static Object secure(HawaServer server, HawaServer.Request r, Action action) throws Exception {
        JsonObject me = server.session(r);
        return me == null ? HawaServer.EXPIRED : action.run(me.get("id").getAsInt());
    }

    private static synchronized int next() {
        return nextId++;
    }

    private static JsonObject newPost(JsonArray channels, JsonObject account, String category, String title, String content,
                                      boolean anonymous) {
        JsonObject post = new JsonObject();
        int id = next();
        post.addProperty("id", id);
        post.addProperty("category", Integer.parseInt(category));
        post.addProperty("categoryKey", category);
        for (JsonElement channel : channels) {
            if (channel.getAsJsonObject().get("shortName").getAsString().equals(category)) {
                post.add("categoryName", channel.getAsJsonObject().get("name"));
            }
        }
        post.addProperty("title", title);
        post.addProperty("content", content);
        post.add("imgs", new JsonArray());
        post.addProperty("userid", account.get("id").getAsInt());
        post.add("userInfo", author(account, anonymous));
        post.addProperty("isAnonymous", anonymous ? 1 : 0);
        post.addProperty("isComment", 1);
        post.addProperty("isSubject", 1);
        post.addProperty("pType", "coterie");
        for (String count : new String[]{"read", "likeNum", "reply", "collectNum"}) {
            post.addProperty(count, 0);
        }
        post.addProperty("createdTime", System.currentTimeMillis());
        likes.put(id, ConcurrentHashMap.newKeySet());
        replies.put(id, new CopyOnWriteArrayList<>());
        posts.put(id, post);
        return post;
    }

    /** The author as shown: an anonymous post or reply keeps only the id, so its owner can still delete it. */
    private static JsonObject author(JsonObject account, boolean anonymous) {
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        user.add("userId", account.get("id"));
        if (!anonymous) {
            user.add("usernick", account.get("usernick"));
            user.add("userImg", account.get("userImg"));
        }
        return user;
    }

    /** A post as one viewer sees it (viewer 0: nobody signed in): whether the viewer liked or kept it. */
    private static JsonObject view(HawaServer server, JsonObject post, int viewer) {
        JsonObject shown = post.deepCopy();
        shown.addProperty("isLiked", likes.get(post.get("id").getAsInt()).contains(viewer));
        shown.addProperty("isCollected", server.collections.getOrDefault(viewer, new ArrayList<>()).contains(post));
        return shown;
    }

    /** A like or reply on a post, for its author's messages. */
    private static void notice(HawaServer server, JsonObject post, String type, JsonObject made) {
        JsonObject notice = new JsonObject();
        notice.add("ownerId", post.get("userid"));
        notice.addProperty("type", type);
        made.addProperty("targetId", post.get("id").getAsInt());
        notice.add("notice", made);
        server.notices.add(notice);
    }

    private static int heat(JsonObject post) {
        int id = post.get("id").getAsInt();
        return likes.get(id).size() + replies.get(id).size();
    }

    private static int newestFirst(JsonObject a, JsonObject b) {
        return b.get("id").getAsInt() - a.get("id").getAsInt();
    }

    /** Most liked and replied first, then newest. */
    private static final Comparator<JsonObject> HOT = Comparator.comparingInt(CommunityRoutes::heat).reversed()
            .thenComparing(CommunityRoutes::newestFirst);

    /** coterie/list and sortList: {datas, count}, ordered by orderBy (HOT, TIMELINE oldest first, else newest first), paged. */
    private static JsonObject listed(HawaServer server, HawaServer.Request r, java.util.stream.Stream<JsonObject> found) {
        String order = String.valueOf(r.get("orderBy"));
        List<JsonObject> all = found.sorted(order.equals("HOT") ? HOT : order.equals("TIMELINE")
                ? (a, b) -> newestFirst(b, a) : CommunityRoutes::newestFirst).map(p -> view(server, p, 0)).collect(Collectors.toList());
        return datas(page(r, all), all.size());
    }

    /** One page: page counts from 1, pageSize defaults to 15. */
    private static JsonArray page(HawaServer.Request r, List<JsonObject> all) {
        int size = r.getInt("pageSize", 15);
        JsonArray page = new JsonArray();
        all.stream().skip((long) (r.getInt("page", 1) - 1) * size).limit(size).forEach(page::add);
        return page;
    }

    private static JsonObject datas(JsonArray page, int count) {
        JsonObject datas = new JsonObject();
        datas.add("datas", page);
        datas.addProperty("count", count);
        return datas;
    }

    private static Object like(HawaServer server, HawaServer.Request r, boolean add) throws Exception {
        return secure(server, r, me -> {
            Set<Integer> likers = likes.get(r.getInt("id", 0));
            if (likers == null || likers.contains(me) == add) {
                return new HawaServer.Envelope(-1, add ? "already liked" : "not liked", null);
            }
            boolean done = add ? likers.add(me) : likers.remove(me);
            JsonObject post = posts.get(r.getInt("id", 0));
            post.addProperty("likeNum", likers.size());
            if (add) {
                JsonObject like = new JsonObject();
                like.addProperty("id", next());
                like.addProperty("userid", me);
                like.add("userInfo", author(server.accounts.get(me), false));
                like.addProperty("createdTime", System.currentTimeMillis());
                like.addProperty("isAnonymous", 0);
                notice(server, post, "like", like);
            }
            return done;
        });
    }

    private static Object collect(HawaServer server, HawaServer.Request r, boolean add) throws Exception {
        return secure(server, r, me -> {
            JsonObject post = posts.get(r.getInt("id", 0));
            List<JsonObject> kept = server.collections.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
            if (post == null || kept.contains(post) == add) {
                return new HawaServer.Envelope(-1, add ? "already kept" : "not kept", null);
            }
            if (add) {
                kept.add(0, post);
            } else {
                kept.remove(post);
            }
            post.addProperty("collectNum", post.get("collectNum").getAsInt() + (add ? 1 : -1));
            return null;
        });
    }

    /** follow/unFollow and addBlackList/removeBlackList of accountId; follows also count fansNum and followNum. */
    private static Object relate(HawaServer server, HawaServer.Request r, Map<Integer, Set<Integer>> relation, boolean add) throws Exception {
        return secure(server, r, me -> {
            JsonObject other = server.accounts.get(r.getInt("accountId", 0));
            if (other == null) {
                return new HawaServer.Envelope(-1, "no such member", null);
            }
            Set<Integer> mine = relation.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
            if (add) {
                mine.add(other.get("id").getAsInt());
            } else {
                mine.remove(other.get("id").getAsInt());
            }
            if (relation == follows) {
                server.accounts.get(me).addProperty("followNum", mine.size());
                other.addProperty("fansNum", follows.values().stream().filter(s -> s.contains(other.get("id").getAsInt())).count());
            }
            return null;
        });
    }
}
