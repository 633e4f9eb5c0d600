/*
 * An IntentService that, on its worker thread, reads a "key" extra naming subscribe or
 * unsubscribe, plus a topic for subscribe; both branches only read extras.
 */
package com.torvivex.hawa.service;

import android.app.IntentService;
import android.content.Intent;

public class GcmIntentService extends IntentService {
    /**
     * Extra names, and the two action values a caller puts under KEY.
     */
    public static final String KEY = "key";
    public static final String TOPIC = "topic";
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String key = intent.getStringExtra(KEY);
        switch (key) {
            case SUBSCRIBE:
                String topic = intent.getStringExtra(TOPIC);
                break;
            case UNSUBSCRIBE:
                break;
        }
    }
}
