package com.torvivex.hawa.server;

import com.google.gson.JsonObject;

/** The splash ad and the channel lists, from content.json. */
final class ContentRoutes {

    static void register(HawaServer server) {
        JsonObject content = HawaServer.data("content");
        server.route("ad/getPic", r -> content.get("welcomeAd"));
        server.route("tip/categoryList", r -> content.get("tipCategories"));
        server.route("coterie/categoryList", r -> content.get("coterieCategories"));
        server.route("shop/listCategories", r -> content.get("shopCategories"));
    }
}
