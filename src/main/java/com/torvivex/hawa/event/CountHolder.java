/*
 * Wraps one int value that can be read and replaced after construction; LIMIT_999 is a non-final
 * static holding 999, shared by all instances.
 */
package com.torvivex.hawa.event;

public class CountHolder {
    private int value;

    public CountHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public static int LIMIT_999 = 999;

}
