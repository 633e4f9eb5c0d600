/*
 * Carries an int mode fixed at construction; MODE_ONE and MODE_TWO are non-final statics holding 1
 * and 2.
 */
package com.torvivex.hawa.event;

public class StatusHolder {
    private int mode;

    public StatusHolder(int value) {
        this.mode=value;
    }
    public static int MODE_ONE = 1;

    public int getMode() {
        return mode;
    }

    public static int MODE_TWO = 2;
}
