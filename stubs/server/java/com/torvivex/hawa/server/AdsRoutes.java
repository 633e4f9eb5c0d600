// Stand-in for Hawa's backend, the app's own ads: lists by placement, show and click counters.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's own ads from ads.json (and their images), by placement, with their show and click counters. */
final class AdsRoutes {

    static void register(HawaServer server) {
        JsonArray ads = HawaServer.data("ads").getAsJsonArray("ads");
        for (JsonElement ad : ads) {
            server.route(ad.getAsJsonObject().get("adimg").getAsString(), r -> ContentRoutes.png(240, 100, new java.awt.Color(0x80CBC4)));
        }
        server.route("ads/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement ad : ads) {
                if (r.get("adplacement") == null || r.get("adplacement").equals(ad.getAsJsonObject().get("adplacement").getAsString())) {
                    JsonObject out = ad.getAsJsonObject().deepCopy(); // its image path as this server's URL
                    out.addProperty("adimg", server.url() + "/" + out.get("adimg").getAsString());
                    list.add(out);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("count", list.size());
            page.addProperty("page", r.getInt("page", 1));
            page.addProperty("pageSize", list.size());
            page.add("datas", list);
            return page;
        });
        server.route("ads/updateInfo", r -> {
            String counter = "clicks".equals(r.get("type")) ? "adclicks" : "showtimes".equals(r.get("type")) ? "adshowtimes" : null;
            for (JsonElement e : ads) {
                JsonObject ad = e.getAsJsonObject();
                if (counter != null && ad.get("adId").getAsInt() == r.getInt("id", -1)) {
                    synchronized (ad) {
                        ad.addProperty(counter, ad.get(counter).getAsInt() + 1);
                    }
                    return ad;
                }
            }
            return new HawaServer.Envelope(-1, "no such ad", null);
        });
    }
}
