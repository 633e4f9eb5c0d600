// Stand-in for Hawa's backend: the app's API on 127.0.0.1, in memory, content from the data files in stubs/server/resources.
package com.torvivex.hawa.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers with the envelope {code, message, data}: 200 is success, -204 an unknown or expired session,
 * -201 a request without a device token. Accounts, SMS codes and sessions live in memory; SMS codes are
 * printed to the log and readable through {@link #smsCode}. One server runs per JVM; starting it
 * points the app at it through the hawa.server setting. The requests' sign is not checked.
 */
public class HawaServer {

    /** What a route answers: its data, a whole envelope, or the bytes of a PNG image. */
    interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A request's parameters (query, form or multipart text parts) and uploaded files. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            return params.get(name);
        }

        int getInt(String name, int def) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? def : Integer.parseInt(value);
        }
    }

    static final class Envelope {
        final int code;
        final String message;
        final Object data;

        Envelope(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** As an Envelope's message: its data is the whole answer, without the envelope (checkCode, updatePassword). */
    static final String BARE = "bare";

    /** The answer to a request without a live session. */
    static final Envelope EXPIRED = new Envelope(-204, "login expired", null);

    private static HawaServer instance;

    final Gson gson = new Gson();
    final Map<String, JsonObject> accountsByPhone = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> accounts = new ConcurrentHashMap<>();
    final Map<String, JsonObject> accountsBySocialToken = new ConcurrentHashMap<>();
    /** securetId -> account id */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> passwords = new ConcurrentHashMap<>();
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** account id -> the feedback texts it sent */
    public final Map<Integer, java.util.List<String>> feedback = new ConcurrentHashMap<>();
    /** account id -> the push token its device registered */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Shared: account id -> the tips and posts it saved, newest first, each the item's own object with "pType"
     *  "tip" or "coterie"; the tips and community routes add and remove, ProfileRoutes lists them (collection/listCollected). */
    public final Map<Integer, java.util.List<JsonObject>> collections = new ConcurrentHashMap<>();
    /** Shared: replies and likes made on posts, oldest first, each {"ownerId": the post author's account id, "type": "reply"
     *  or "like", "notice": the reply or like with targetId (post id), id, userid, userInfo, createdTime, isAnonymous};
     *  the community routes add, ProfileRoutes lists those made by others since a time (message/getLastAccountMessage). */
    public final java.util.List<JsonObject> notices = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    final Random random = new Random();
    private int nextAccountId = 1000;
    private final HttpServer server;

    public static synchronized HawaServer start() throws IOException {
        if (instance == null) {
            instance = new HawaServer();
            System.setProperty("hawa.server", instance.url());
        }
        return instance;
    }

    private HawaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        // each area adds its routes
        SettingsRoutes.register(this);
        ShopRoutes.register(this);
        DiscoveryRoutes.register(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        TipsRoutes.register(this);
        AdsRoutes.register(this);
        CommunityRoutes.register(this);
        PeriodRoutes.register(this);
        ProfileRoutes.register(this);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The port of the hawa.server setting when it names one on this machine, else a free one. */
    private static int port() {
        String setting = System.getProperty("hawa.server", "");
        return setting.startsWith("http://127.0.0.1:") ? Integer.parseInt(setting.substring(17)) : 0;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to a phone number, as the user would read it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    public JsonObject newAccount(String nick) {
        JsonObject account = new JsonObject();
        int id;
        synchronized (this) {
            id = nextAccountId++;
        }
        account.addProperty("id", id);
        account.addProperty("userId", id);
        account.addProperty("usernick", nick);
        account.addProperty("createdTime", System.currentTimeMillis());
        accounts.put(id, account);
        return account;
    }

    /** A new session for the account: the user with its secretId and secretKey. */
    public JsonObject login(JsonObject account) {
        JsonObject user = account.deepCopy();
        String secretId = UUID.randomUUID().toString();
        sessions.put(secretId, account.get("id").getAsInt());
        user.addProperty("secretId", secretId);
        user.addProperty("secretKey", UUID.randomUUID().toString());
        user.addProperty("lastLoginTime", System.currentTimeMillis());
        return user;
    }

    /** The account of the request's session, or null. */
    JsonObject session(Request r) {
        Integer id = r.get("securetId") == null ? null : sessions.get(r.get("securetId"));
        return id == null ? null : accounts.get(id);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+(api/)?", "").replaceFirst("\\.json$", "");
        Route route = routes.get(path);
        Envelope envelope;
        if (route == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try {
            Object result = route.handle(parse(ex));
            if (result instanceof byte[]) { // an image
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, ((byte[]) result).length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write((byte[]) result);
                }
                return;
            }
            envelope = result instanceof Envelope ? (Envelope) result : new Envelope(200, "success", result);
        } catch (Exception e) {
            e.printStackTrace();
            envelope = new Envelope(500, String.valueOf(e), null);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", envelope.code);
        body.addProperty("message", envelope.message);
        body.add("data", envelope.data instanceof JsonElement ? (JsonElement) envelope.data : gson.toJsonTree(envelope.data));
        byte[] bytes = (envelope.message == BARE ? body.get("data") : body).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request request = new Request();
        decode(ex.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void decode(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body at its boundary: text parts become parameters, parts with a filename files. */
    private static void multipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file beside the server: content that the server hands out. */
    static JsonObject data(String name) {
        return new JsonParser().parse(new InputStreamReader(
                HawaServer.class.getResourceAsStream("/" + name + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
