// Stand-in for Hawa's backend: the splash ad, and the pictures that the data files name.
package com.torvivex.hawa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** The splash ad and its image, from content.json, and the generated pictures that stand for the data files' images. */
final class ContentRoutes {

    static void register(HawaServer server) {
        JsonObject content = HawaServer.data("content");
        server.route("ad/getPic", r -> {
            // the data file names the ad's image and link on this server
            JsonObject ad = content.getAsJsonObject("welcomeAd").deepCopy();
            ad.addProperty("adImg", server.url() + ad.get("adImg").getAsString());
            ad.addProperty("adLinkUrl", server.url() + ad.get("adLinkUrl").getAsString());
            return ad;
        });
        server.route("img/splash.png", r -> png(200, 300, new Color(0xF48FB1)));
    }

    /** The image path of each item of a data file's list becomes its URL on this server, which serves a small picture. */
    static void serve(HawaServer server, JsonArray items, String field, Color ground) {
        for (JsonElement item : items) {
            String route = item.getAsJsonObject().get(field).getAsString().replaceFirst("^/", "");
            server.route(route, r -> png(160, 120, ground));
            item.getAsJsonObject().addProperty(field, server.url() + "/" + route);
        }
    }

    /** A small generated picture: a white disc on a coloured ground. */
    static byte[] png(int width, int height, Color ground) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 2 - width / 4, width / 2, width / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
