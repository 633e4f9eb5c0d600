package com.torvivex.hawa.tools;

public class TextFilter {

    /**
     * Removes emoji: characters outside the Basic Multilingual Plane and the symbol block
     * U+2600-U+27BF.
     */
    public static String filter(String text) {
        return text.replaceAll("[\\x{10000}-\\x{10FFFF}\\x{2600}-\\x{27BF}]", "");
    }
}
