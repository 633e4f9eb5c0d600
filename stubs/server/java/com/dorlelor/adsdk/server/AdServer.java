// Stand-in for the ad server that the ad SDK talks to: weights config, native ad list, tracking.
package com.dorlelor.adsdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory ad server on 127.0.0.1 with the ads of adserver.json. One runs per JVM; starting it points
 * the SDK at it through the adsdk.server setting.
 */
public class AdServer {

    private static AdServer instance;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, AtomicInteger> impressions = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();

    public static synchronized AdServer start() throws IOException {
        if (instance == null) {
            instance = new AdServer();
            System.setProperty("adsdk.server", instance.url());
        }
        return instance;
    }

    private AdServer() throws IOException {
        data = new JsonParser().parse(new InputStreamReader(
                AdServer.class.getResourceAsStream("/adserver.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/platform/config", ex -> {
            JsonObject config = new JsonObject();
            config.add("weight", data.get("weight"));
            send(ex, config);
        });
        server.createContext("/v3/api/nativeads", ex -> send(ex, nativeAds(query(ex))));
        // a click URL of an ad redirects to the store page of its package
        server.createContext("/click/", ex -> {
            String id = ex.getRequestURI().getPath().substring(7);
            for (JsonElement app : data.getAsJsonArray("apps")) {
                if (app.getAsJsonObject().get("id").getAsString().equals(id)) {
                    ex.getResponseHeaders().set("Location", "https://play.google.com/store/apps/details?id="
                            + app.getAsJsonObject().get("packagename").getAsString());
                }
            }
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/track/", ex -> {
            String[] path = ex.getRequestURI().getPath().split("/");
            (path[2].equals("impression") ? impressions : clicks)
                    .computeIfAbsent(path[3], k -> new AtomicInteger()).incrementAndGet();
            send(ex, new JsonObject());
        });
        server.start();
    }

    /** The port of the adsdk.server setting when it names one on this machine, else a free one. */
    private static int port() {
        String setting = System.getProperty("adsdk.server", "");
        return setting.startsWith("http://127.0.0.1:") ? Integer.parseInt(setting.substring(17)) : 0;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int impressions(String adId) {
        return impressions.getOrDefault(adId, new AtomicInteger()).get();
    }

    public int clicks(String adId) {
        return clicks.getOrDefault(adId, new AtomicInteger()).get();
    }

    /** The ads of the publisher and slot that the request names, with tracking URLs on this server. */
    private JsonObject nativeAds(Map<String, String> query) {
        JsonArray apps = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("publisherid").getAsString().equals(query.get("publisherid"))
                    && app.get("slotid").getAsString().equals(query.get("slotid"))) {
                JsonObject ad = app.deepCopy();
                String id = app.get("id").getAsString();
                ad.addProperty("impression_track_url", url() + "/track/impression/" + id);
                ad.addProperty("click_track_url", url() + "/track/click/" + id);
                if (app.get("click_url").getAsString().startsWith("/")) {
                    ad.addProperty("click_url", url() + app.get("click_url").getAsString());
                }
                apps.add(ad);
            }
        }
        JsonObject result = new JsonObject();
        result.add("apps", apps);
        return result;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
