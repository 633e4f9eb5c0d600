/*
 * Builds Toasts whose internal handler is wrapped so exceptions thrown while the Toast processes
 * its messages are swallowed. The static block finds the Toast's private mTN field and that type's
 * mHandler by reflection. makeSafeToast then swaps the handler in each new Toast for a SafeHandler
 * that delegates to the old one.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast被disable时，防止崩溃
 *
 */
public class SafeToast {
    private static Field field;
    private static Field field2;

    static {
        // If a field is missing it stays null, and replaceHandler then fails inside its own try,
        // leaving Toasts unwrapped.
        try {
            field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            field2 = field.getType().getDeclaredField("mHandler");
            field2.setAccessible(true);
        } catch (Exception e) {

        }
    }

    private static void replaceHandler(Toast toast) {
        try {
            Object tn = field.get(toast);
            Handler preHandler = (Handler) field2.get(tn);
            // SafeHandler uses the no-argument Handler constructor, so it is bound to the looper
            // of the thread calling makeSafeToast.
            field2.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {

        }
    }

    public static Toast makeSafeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        replaceHandler(toast);
        return toast;
    }

    private static class SafeHandler extends Handler {

        private Handler handler;

        public SafeHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage calls handleMessage, which forwards to the original
                // handler, so the original's exceptions land in this catch.
                super.dispatchMessage(msg);
            } catch (Exception ex) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            this.handler.handleMessage(msg);
        }
    }
}
