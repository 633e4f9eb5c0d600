/*
 * Carries a list of any element type; the constructor stores the caller's list by reference.
 */
package com.torvivex.hawa.event;

import java.util.List;

public class ListHolder {
    private List<? extends Object> items;

    public ListHolder(List<? extends Object> items) {
        this.items = items;
    }

    public List<? extends Object> getItems() {
        return items;
    }
}
