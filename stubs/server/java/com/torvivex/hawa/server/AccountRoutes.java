package com.torvivex.hawa.server;

import com.google.gson.JsonObject;
import java.util.UUID;

/** Devices, server.accounts, SMS codes and server.sessions. */
final class AccountRoutes {

    static void register(HawaServer server) {
        server.route("device/init", r -> {
            String token = UUID.randomUUID().toString();
            server.deviceTokens.put(r.get("udid") == null ? token : r.get("udid"), token);
            JsonObject init = new JsonObject();
            init.addProperty("deviceToken", token);
            return init;
        });
        server.route("account/checkPhoneNumber", r -> server.accountsByPhone.get(r.get("phone_num")));
        server.route("account/getSMSCode", r -> {
            String phone = r.get("phone_num");
            String code = String.format("%04d", server.random.nextInt(10000));
            server.smsCodes.put(phone, code);
            System.out.println("HawaServer: SMS code for " + phone + " is " + code);
            return server.accountsByPhone.containsKey(phone) ? null : new HawaServer.Envelope(-1, "phone not registered", null);
        });
        server.route("account/checkCode", r -> r.get("code") != null && r.get("code").equals(server.smsCodes.get(r.get("phone_num"))));
        server.route("account/updatePassword", r -> {
            JsonObject account = server.accountsByPhone.get(r.get("phone_num"));
            if (account == null || r.get("code") == null) {
                return false;
            }
            server.passwords.put(r.get("phone_num"), r.get("code"));
            return true;
        });
        server.route("account/checkLogin", r -> {
            String phone = r.get("phone_num");
            if (!server.accountsByPhone.containsKey(phone) || !r.get("password").equals(server.passwords.get(phone))) {
                return null;
            }
            return server.login(server.accountsByPhone.get(phone));
        });
        server.route("account/register", r -> {
            JsonObject account = server.newAccount(r.get("name"));
            account.addProperty("phoneNum", r.get("phone_num"));
            account.addProperty("birthday", r.get("birthday"));
            account.addProperty("gender", r.get("gender"));
            account.addProperty("email", r.get("email"));
            if (r.files.containsKey("userImg")) {
                account.addProperty("userImg", server.url() + "/img/avatar" + account.get("id").getAsInt() + ".png");
            }
            server.accountsByPhone.put(r.get("phone_num"), account);
            server.passwords.put(r.get("phone_num"), r.get("password"));
            return server.login(account);
        });
        server.route("account/receive", r -> {
            String key = r.get("cameFrom") + ":" + r.get("accessToken");
            JsonObject account = server.accountsBySocialToken.get(key);
            boolean first = account == null;
            if (first) {
                account = server.newAccount(r.get("cameFrom") + " user");
                account.addProperty("userFrom", r.get("cameFrom"));
                server.accountsBySocialToken.put(key, account);
            }
            JsonObject user = server.login(account);
            user.addProperty("firstLogin", String.valueOf(first));
            return user;
        });
        server.route("account/checkBind", r -> server.session(r) == null ? new HawaServer.Envelope(-204, "login expired", null) : true);
        server.route("account/resetToken", r -> {
            JsonObject account = server.session(r);
            if (account == null) {
                return new HawaServer.Envelope(-204, "login expired", null);
            }
            server.sessions.remove(r.get("securetId"));
            JsonObject user = server.login(account);
            JsonObject token = new JsonObject();
            token.addProperty("securetId", user.get("secretId").getAsString());
            token.addProperty("securetKey", user.get("secretKey").getAsString());
            token.addProperty("udid", r.get("udid"));
            token.addProperty("accountId", account.get("id").getAsInt());
            token.addProperty("id", account.get("id").getAsInt());
            return token;
        });
        server.route("account/updateDeviceToken", r -> null);
        server.route("accountAction/getAccountInfo", r -> server.accounts.get(r.getInt("accountId", -1)));
    }
}
