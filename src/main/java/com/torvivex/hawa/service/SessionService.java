package com.torvivex.hawa.service;

import android.util.Log;

/** Holds the id of the current app session; MainTabActivity starts one when the tabs are built. */
public class SessionService {

    private static SessionService instance;
    private String sessionId;

    public static synchronized SessionService getInstance() {
        if (instance == null) {
            instance = new SessionService();
        }
        return instance;
    }

    public void init(String sessionId) {
        this.sessionId = sessionId;
        Log.i("SessionService", "session " + sessionId);
    }
}
