// Stand-in for Hawa's backend, discovery area: categories and their links.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;

/** Discovery: the categories, each with its links, and one category's links, paged; from discovery.json. */
final class DiscoveryRoutes {

    static void register(HawaServer server) {
        JsonObject data = HawaServer.data("discovery");
        ContentRoutes.serve(server, data.getAsJsonArray("categories"), "categoryImg", new Color(0x90CAF9));
        ContentRoutes.serve(server, data.getAsJsonArray("discoveries"), "discoveryImg", new Color(0x90CAF9));
        server.route("discovery/getDiscoveryCategory", r -> {
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                category.add("discoveries", of(data, category.get("id").getAsInt()));
                categories.add(category);
            }
            return categories;
        });
        server.route("discovery/getDiscovery", r -> {
            JsonArray all = of(data, r.getInt("categoryId", 0));
            int size = r.getInt("pageSize", 15), from = r.getInt("page", 0) * size;
            JsonArray datas = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) datas.add(all.get(i));
            JsonObject result = new JsonObject();
            result.add("datas", datas);
            return result;
        });
    }

    /** The links of one category, each with its category's name. */
    private static JsonArray of(JsonObject data, int categoryId) {
        JsonArray found = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsInt() != categoryId) continue;
            for (JsonElement d : data.getAsJsonArray("discoveries")) {
                if (d.getAsJsonObject().get("categoryId").getAsInt() != categoryId) continue;
                JsonObject discovery = d.getAsJsonObject().deepCopy();
                discovery.add("categoryName", c.getAsJsonObject().get("name"));
                found.add(discovery);
            }
        }
        return found;
    }
}
