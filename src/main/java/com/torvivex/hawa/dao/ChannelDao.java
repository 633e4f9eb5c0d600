/*
 * Keeps three separate local tables of channel entries (coterie, shop and tips) and hands them
 * back as one common ChannelItem shape. Each replace method wipes its own table and then writes
 * the new list. Each get method reads back all rows of one table and copies them into plain
 * ChannelItem objects through a matching private converter. Every database call builds a fresh
 * DbHelper on the shared HawaApp.instance context, so the class itself holds no state except its
 * singleton.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.ChannelItem_Coterie;
import com.torvivex.hawa.entity.ChannelItem_Shop;
import com.torvivex.hawa.entity.ChannelItem_Tips;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao {

    /**
     * Created lazily by getInstance and reused afterwards; the constructor is private, so this is
     * the only way to obtain the object.
     */
    private static ChannelDao instance;

    private ChannelDao () {
        super();
    }

    /**
     * Builds the instance on the first call only; later calls return the same object. Nothing here
     * guards against two threads racing on the first call.
     */
    public static ChannelDao getInstance() {
        if (instance == null) {
            instance = new ChannelDao();
            return instance;
        }
        return instance;
    }

    /**
     * Deletes every coterie row and then inserts the given list, so the table ends up holding
     * exactly that list. If saveAll throws a DbException, the table stays empty and the exception
     * is only printed.
     */
    public void replaceCoterieItems(ArrayList<ChannelItem_Coterie> channelItemList) {
        try {
            new DbHelper(HawaApp.instance).getDbUtils().deleteAll(ChannelItem_Coterie.class);
            new DbHelper(HawaApp.instance).getDbUtils().saveAll(channelItemList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-all pattern as replaceCoterieItems, applied to the shop table.
     */
    public void replaceShopItems(ArrayList<ChannelItem_Shop> channelItemList) {
        try {
            new DbHelper(HawaApp.instance).getDbUtils().deleteAll(ChannelItem_Shop.class);
            new DbHelper(HawaApp.instance).getDbUtils().saveAll(channelItemList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-all pattern applied to the tips table; delete must run first or old rows would
     * remain beside the new ones.
     */
    public void replaceTipsItems(ArrayList<ChannelItem_Tips> channelItemList) {
        try {
            new DbHelper(HawaApp.instance).getDbUtils().deleteAll(ChannelItem_Tips.class);
            new DbHelper(HawaApp.instance).getDbUtils().saveAll(channelItemList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the replace methods, read failures are not caught here and reach the caller as
     * DbException.
     */
    public List<ChannelItem> getCoterieItems() throws DbException {
        List<ChannelItem_Coterie> channelItem_coterieList = new DbHelper(HawaApp.instance).getDbUtils().findAll(ChannelItem_Coterie.class);
        return convertCoterieItems(channelItem_coterieList);
    }

    public List<ChannelItem> getShopItems() throws DbException {
        List<ChannelItem_Shop> channelItem_shopList = new DbHelper(HawaApp.instance).getDbUtils().findAll(ChannelItem_Shop.class);
        return convertShopItems(channelItem_shopList);
    }

    public List<ChannelItem> getTipsItems() throws DbException {
        List<ChannelItem_Tips> channelItem_tipsList = new DbHelper(HawaApp.instance).getDbUtils().findAll(ChannelItem_Tips.class);
        return convertTipsItems(channelItem_tipsList);
    }

    /**
     * Copies isnew, name, shortName, id and lastUpdateTime from each row into a new ChannelItem. A
     * null or empty input gives an empty list, never null, so callers can iterate the result
     * directly.
     */
    private List<ChannelItem> convertTipsItems(List<ChannelItem_Tips> channelItemList) {
        List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
        if (channelItemList != null && channelItemList.size() > 0) {
            for (ChannelItem_Tips item : channelItemList) {
                ChannelItem channelItem = new ChannelItem();
                channelItem.setIsnew(item.getIsnew());
                channelItem.setName(item.getName());
                channelItem.setShortName(item.getShortName());
                channelItem.setId(item.getId());
                channelItem.setLastUpdateTime(item.getLastUpdateTime());
                channelItems.add(channelItem);
            }
        }

        return channelItems;
    }
    /**
     * Field-for-field copy matching convertTipsItems; a field added to ChannelItem has to be
     * copied in all three converters.
     */
    private List<ChannelItem> convertCoterieItems(List<ChannelItem_Coterie> channelItemList) {
        List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
        if (channelItemList != null && channelItemList.size() > 0) {
            for (ChannelItem_Coterie item : channelItemList) {
                ChannelItem channelItem = new ChannelItem();
                channelItem.setIsnew(item.getIsnew());
                channelItem.setName(item.getName());
                channelItem.setShortName(item.getShortName());
                channelItem.setId(item.getId());
                channelItem.setLastUpdateTime(item.getLastUpdateTime());
                channelItems.add(channelItem);
            }
        }

        return channelItems;
    }
    /**
     * Third copy of the same mapping, for shop rows; it keeps the input order.
     */
    private List<ChannelItem> convertShopItems(List<ChannelItem_Shop> channelItemList) {
        List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
        if (channelItemList != null && channelItemList.size() > 0) {
            for (ChannelItem_Shop item : channelItemList) {
                ChannelItem channelItem = new ChannelItem();
                channelItem.setIsnew(item.getIsnew());
                channelItem.setName(item.getName());
                channelItem.setShortName(item.getShortName());
                channelItem.setId(item.getId());
                channelItem.setLastUpdateTime(item.getLastUpdateTime());
                channelItems.add(channelItem);
            }
        }

        return channelItems;
    }
}
