package com.dorlelor.adsdk.core;

/**
 * SDK Log
 */
public class AdLog {

    public static final boolean DEBUG = false;

    private AdLog() {
        //don't instant this class
    }

    /**
     * Get Log tag
     *
     * @param clazz The Log class
     * @return the log tag
     */
    public static String getTag(Class<?> clazz) {
        return truncateTag(clazz.getSimpleName());
    }

    /**
     * Truncate Tag since the tag length has been limited.
     *
     * @param tag original tag
     * @return truncated tag
     */
    public static String truncateTag(String tag) {
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * Verbose log; logging is disabled, so nothing is written.
     *
     * @param tag     the log Tag
     * @param message The message
     */
    public static void verbose(String tag, String message) {
    }

    /**
     * Debug log; logging is disabled, so nothing is written.
     *
     * @param tag     the log Tag
     * @param message The message
     */
    public static void debug(String tag, String message) {
    }

    /**
     * Information log; logging is disabled, so nothing is written.
     *
     * @param tag     the log Tag
     * @param message The message
     */
    public static void info(String tag, String message) {
    }

    /**
     * Warning log; logging is disabled, so nothing is written.
     *
     * @param tag     the log Tag
     * @param message The message
     */
    public static void warning(String tag, String message) {
    }

    /**
     * Error log; logging is disabled, so nothing is written.
     *
     * @param tag     the log Tag
     * @param message The message
     */
    public static void error(String tag, String message) {
    }
}
