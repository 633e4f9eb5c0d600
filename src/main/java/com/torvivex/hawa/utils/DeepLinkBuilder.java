package com.torvivex.hawa.utils;

import com.torvivex.hawa.tools.AppConstants;

public class DeepLinkBuilder {

    /**
     * Shareable link to a tip (type "1") or a post (type "2") on the app's server.
     */
    public static String buildLink(String type, int id) {
        return AppConstants.ServerConfig.getBaseUrl() + "/share?type=" + type + "&id=" + id;
    }
}
