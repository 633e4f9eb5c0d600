/*
 * Replaces the process-wide uncaught exception handler with one that writes a crash report through
 * LogCollector.saveLog. The report holds device info, the stack trace and logcat. The exception
 * then goes to the handler that was installed before, so install must run before any crash it
 * should capture.
 */
package com.torvivex.hawa.logging;

import android.content.Context;

public class CrashHandler {
    private static final String TAG = "b";

    private static Context appContext;
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean isHandling;

    public static void install(Context context) {
        appContext = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        boolean reported = false;

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            // Because this flag is static, a second uncaught exception on any thread returns at
            // once while a report is being built, without reaching the previous handler.
            if (isHandling) return;
            isHandling = true;
            String deviceInfo = LogCollector.getDeviceInfo(appContext);
            String stackTrace = exception.toString() + "\n" + LogCollector.getStackTraceString(exception);
            String logcat = LogCollector.getLogcat();

            String report = deviceInfo
                    + "\n"
                    + "*****************************"
                    + "\n"
                    + stackTrace
                    + "\n"
                    + "*****************************"
                    + "\n"
                    + logcat;
            LogCollector.saveLog(appContext, report, true);
            // Forwarding keeps the platform's normal crash handling after the report is saved.
            defaultHandler.uncaughtException(thread, exception);
        }

    }
}
