/*
 * Wraps one int value that can be replaced after construction, with two non-final statics, modeOne
 * (1) and modeTwo (2), shared by all instances.
 */
package com.torvivex.hawa.event;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public static int modeOne = 1;

    public static int modeTwo = 2;

}
