/*
 * Fetches the shop categories from the server and turns each one into a shop channel item. The
 * items are written to the local channel store and then posted on the default EventBus for
 * listeners. The request runs on the io scheduler and its callbacks run on the Android main
 * thread. Its subscription is kept in the shared ApiClient.refreshSubscription field, so it
 * replaces any subscription stored there before.
 */
package com.torvivex.hawa.service;

import android.util.Log;

import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.Category;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.ChannelItem_Shop;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.event.ListHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryService {

    public static void loadCategories() {
        // Without network no request is made and nothing is posted, so listeners keep whatever
        // list they already have.
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper
                .listShopCategories(ApiParams.buildDefaultParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<List<Category>>>() {
                    @Override
                    public void onCompleted() {
                        // Unsubscribing on completion or error releases the subscriber; a failure
                        // is only logged, so storage and listeners see no change.
                        if(!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("dai", "load categories failed", e);
                        if(!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<List<Category>> listHttpData) {
                        // Only code 200 updates storage; any other code shows the server message
                        // and leaves the stored items unchanged.
                        if (listHttpData.getCode() == 200) {
                            List<Category> categoryList = listHttpData.getData();
                            //保存商城分类
                            ArrayList channelItems = new ArrayList<>();
                            for (Category category:categoryList) {
                                // Each category keeps only its title, as the item name, and its
                                // id; the order of the reply is kept.
                                ChannelItem item = new ChannelItem_Shop();
                                item.setName(category.getTitle());
                                item.setId(category.getId());
                                channelItems.add(item);
                            }
                            // The store is replaced before the event is posted, so both carry the
                            // same items, and an empty reply is passed on as an empty list.
                            ChannelDao.getInstance().replaceShopItems(channelItems);
                            Log.i("dai","post event");
                            EventBus.getDefault().post(new ListHolder(channelItems));
                        } else {
                            ToastUtils.showToast(listHttpData.getMessage());
                        }
                    }
                });
    }
}
