// Stand-in for Hawa's backend, settings area: feedback and the newest release.
package com.torvivex.hawa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** Feedback, kept per account, and the newest app release from apk.json. */
final class SettingsRoutes {

    static void register(HawaServer server) {
        JsonObject apk = HawaServer.data("apk");
        server.route("feedback/postFeedback", r -> {
            JsonObject account = server.session(r);
            if (account == null) {
                return HawaServer.EXPIRED;
            }
            server.feedback.computeIfAbsent(account.get("id").getAsInt(), id -> new ArrayList<>()).add(r.get("content"));
            return null;
        });
        server.route("apk/lastApk", r -> {
            JsonElement newest = null;
            for (JsonElement release : apk.getAsJsonArray("releases")) {
                if (newest == null || release.getAsJsonObject().get("versionCode").getAsInt() > newest.getAsJsonObject().get("versionCode").getAsInt()) {
                    newest = release;
                }
            }
            return newest;
        });
    }
}
