/*
 * Subclass of ChannelItem that adds no fields or behaviour of its own.
 */
package com.torvivex.hawa.entity;

public class ChannelItem_Coterie extends ChannelItem {

}
