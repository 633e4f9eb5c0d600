// Stand-in for Hawa's backend, shop area: picks, categories and products.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/** The shop: picks (subjects) with their products, products by category, paged; from shop.json. */
final class ShopRoutes {

    static void register(HawaServer server) {
        JsonObject shop = HawaServer.data("shop");
        JsonArray products = shop.getAsJsonArray("products");
        ContentRoutes.serve(server, shop.getAsJsonArray("subjects"), "image", new Color(0xFFCC80));
        ContentRoutes.serve(server, products, "image", new Color(0xFFCC80));
        server.route("shop/listCategories", r -> shop.get("categories"));
        server.route("shop/listSubjects", r -> shop.get("subjects"));
        server.route("shop/listSubjectProducts", r -> {
            for (JsonElement subject : shop.getAsJsonArray("subjects")) {
                if (subject.getAsJsonObject().get("id").getAsString().equals(r.get("id"))) {
                    List<String> ids = Arrays.asList(subject.getAsJsonObject().get("products").getAsString().split(","));
                    JsonArray found = new JsonArray();
                    for (JsonElement p : products) {
                        if (ids.contains(p.getAsJsonObject().get("id").getAsString())) found.add(p);
                    }
                    return found;
                }
            }
            return new HawaServer.Envelope(-1, "no such pick", null);
        });
        server.route("shop/listProducts", r -> page(products, null, r));
        server.route("shop/listCategoryProducts", r -> page(products, r.get("id"), r));
    }

    /** Page `page` (from 1) of the products, of one category when given, as {datas: [...]}. */
    private static JsonObject page(JsonArray products, String category, HawaServer.Request r) {
        JsonArray all = new JsonArray();
        for (JsonElement p : products) {
            if (category == null || p.getAsJsonObject().get("category").getAsString().equals(category)) all.add(p);
        }
        int size = r.getInt("pageSize", 10), from = (r.getInt("page", 1) - 1) * size;
        JsonArray datas = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) datas.add(all.get(i));
        JsonObject result = new JsonObject();
        result.add("datas", datas);
        return result;
    }
}
