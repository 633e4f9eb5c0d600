package com.torvivex.hawa;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.InfoBean;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.tools.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Test setup: a user signed in on this device, stored as a phone login stores it, with a status set. */
public final class SignedIn {

    /** Signs a new account in; status 1 period, 2 trying to conceive, 3 pregnant. Returns the account. */
    public static User as(int status) throws Exception {
        HawaServer server = HawaServer.start();
        JsonObject login = server.login(server.newAccount("Ayu"));
        User user = new Gson().fromJson(login, User.class);
        AppInfo.getUdid(HawaApp.userPrefs); // the install's id, made at the app's start
        HawaApp.userPrefs.setAccountId(user.getId());
        HawaApp.userPrefs.setSecuretId(user.getSecretId());
        HawaApp.userPrefs.setSecuretKey(user.getSecretKey());
        HawaApp.userPrefs.setLoginType(3);
        UserDao.getInstance().saveUser(user);
        HawaApp.userPrefs.setPregnantType(status);
        String lastPeriod = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        HawaApp.userPrefs.setRecentlyMenstruation(lastPeriod);
        HawaApp.userPrefs.setRecentlyMenstruation1(lastPeriod);
        // As the pull after a login leaves it (PeriodSyncHelper): the account's version row and status info.
        PeriodVersionDao.getInstance().updateCodeVersion(0, user.getId());
        InfoBean info = new InfoBean();
        info.setAccountId(user.getId());
        info.setStatus(status);
        InfoDao.getInstance().saveOrUpdate(info);
        return user;
    }
}
