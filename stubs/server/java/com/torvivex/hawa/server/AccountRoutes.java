// Stand-in for Hawa's backend, account area: devices, sign-up, login, SMS codes, sessions.
package com.torvivex.hawa.server;

import com.google.gson.JsonObject;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device tokens; accounts made by phone sign-up (an SMS code, then a password or the sign-up data) or by a
 * social sign-in; password login and reset; sessions, which a reset token replaces; push tokens; account info.
 */
final class AccountRoutes {

    static void register(HawaServer server) {
        Set<String> verified = ConcurrentHashMap.newKeySet();
        server.route("device/init", r -> {
            String token = UUID.randomUUID().toString();
            server.deviceTokens.put(r.get("udid") == null ? token : r.get("udid"), token);
            JsonObject init = new JsonObject();
            init.addProperty("deviceToken", token);
            return init;
        });
        // a free number gets its sign-up code here; getSMSCode sends codes to registered numbers only
        server.route("account/checkPhoneNumber", r -> {
            JsonObject account = server.accountsByPhone.get(r.get("phone_num"));
            if (account == null) {
                sendCode(server, r.get("phone_num"));
            }
            return account;
        });
        server.route("account/getSMSCode", r -> {
            if (!server.accountsByPhone.containsKey(r.get("phone_num"))) {
                return new HawaServer.Envelope(-1, "phone not registered", null);
            }
            sendCode(server, r.get("phone_num"));
            return null;
        });
        // a code accepted here lets its number set a password once (updatePassword)
        server.route("account/checkCode", r -> {
            boolean valid = r.get("code") != null && r.get("code").equals(server.smsCodes.get(r.get("phone_num")));
            if (valid) {
                server.smsCodes.remove(r.get("phone_num"));
                verified.add(r.get("phone_num"));
            }
            return new HawaServer.Envelope(200, HawaServer.BARE, valid);
        });
        server.route("account/updatePassword", r -> {
            String phone = r.get("phone_num");
            if (r.get("password") == null || !verified.remove(phone)) {
                return new HawaServer.Envelope(200, HawaServer.BARE, false);
            }
            if (!server.accountsByPhone.containsKey(phone)) {
                // a number verified on the sign-up screen that has no account yet gets one
                JsonObject account = server.newAccount("Pengguna Hawa");
                account.addProperty("phoneNum", phone);
                server.accountsByPhone.put(phone, account);
            }
            server.passwords.put(phone, r.get("password"));
            return new HawaServer.Envelope(200, HawaServer.BARE, true);
        });
        server.route("account/checkLogin", r -> {
            String phone = r.get("phone_num");
            if (!server.accountsByPhone.containsKey(phone) || !String.valueOf(r.get("password")).equals(server.passwords.get(phone))) {
                return null;
            }
            return server.login(server.accountsByPhone.get(phone));
        });
        server.route("account/register", r -> {
            if (r.get("phone_num") == null || server.accountsByPhone.containsKey(r.get("phone_num"))) {
                return new HawaServer.Envelope(-1, "No. Handphone sudah terdaftar, silahkan login", null);
            }
            if (!verified.remove(r.get("phone_num"))) {
                return new HawaServer.Envelope(-1, "No. Handphone belum diverifikasi", null);
            }
            JsonObject account = server.newAccount(r.get("name"));
            account.addProperty("phoneNum", r.get("phone_num"));
            account.addProperty("birthday", r.get("birthday"));
            account.addProperty("gender", r.get("gender"));
            account.addProperty("email", r.get("email"));
            if (r.files.containsKey("userImg")) {
                account.addProperty("userImg", ProfileRoutes.avatar(server, account, r.files.get("userImg")));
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
        server.route("account/checkBind", r -> server.session(r) == null ? HawaServer.EXPIRED : true);
        server.route("account/resetToken", r -> {
            JsonObject account = server.session(r);
            if (account == null) {
                return HawaServer.EXPIRED;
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
        server.route("account/updateDeviceToken", r -> server.pushTokens.put(r.get("userid"), r.get("deviceToken")));
        server.route("accountAction/getAccountInfo", r -> ProfileRoutes.counted(server, server.accounts.get(r.getInt("accountId", -1))));
    }

    /** A new random 4-digit code for the number, as the SMS would bring it (printed to the log). */
    private static void sendCode(HawaServer server, String phone) {
        String code = String.format("%04d", server.random.nextInt(10000));
        server.smsCodes.put(phone, code);
        System.out.println("HawaServer: SMS code for " + phone + " is " + code);
    }
}
