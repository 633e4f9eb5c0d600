/*
 * ChannelItem subclass with no fields, whose equality ignores everything inherited. Any two
 * instances are equal, and all of them hash to 1.
 */
package com.torvivex.hawa.entity;

public class ChannelItem_Shop extends ChannelItem {

    /**
     * Overriding canEqual lets a subclass refuse equality. equals asks the other object, so both
     * sides must agree.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ChannelItem_Shop;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof com.torvivex.hawa.entity.ChannelItem_Shop)) {
            return false;
        }
        ChannelItem_Shop other = (ChannelItem_Shop) o;
        return other.canEqual((Object) this);
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String toString() {
        return "ChannelItem_Shop()";
    }

}
