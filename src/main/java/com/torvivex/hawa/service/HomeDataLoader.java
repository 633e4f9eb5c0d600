/*
 * Loads the home screen summary in one request and flattens it into a HomeListData, which is
 * posted in a HomeListHolder. The coterie, tips and discovery lists of the reply fill fixed slots:
 * up to three coterie entries, two tips and two discovery items. Extra entries are ignored, and
 * short or null lists leave their slots unset. An error is logged and unsubscribes without
 * posting. A non-200 code shows the server message.
 */
package com.torvivex.hawa.service;

import android.util.Log;

import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.Discovery;
import com.torvivex.hawa.entity.HomeListData;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.event.HomeListHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeDataLoader {

	/**
	 * Copies the title, content and category of one coterie into the _1 text fields. Every branch
	 * below passes element 0.
	 */
	private static void fillCoterieFields(HomeListData data, Coterie coterie){
		data.setTitle_1(coterie.getTitle());
		data.setContent_1(coterie.getContent());
		data.setCategoryName_1(coterie.getCategoryName());
	}

	public static void loadHomeData() {
		if(!ApiClient.checkNetwork()){
			return;
		}

		ApiClient.refreshSubscription = HawaApp.appHelper.getLatestCoterieRecommend(ApiParams.buildCountParams())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HttpData<HttpDatas>>() {
					@Override
					public void onCompleted() {
						if (!isUnsubscribed()) {
							unsubscribe();
                        }
					}

					@Override
					public void onError(Throwable e) {
						Log.e("tubing", "onError: ", e);
						if (!isUnsubscribed()) {
							unsubscribe();
                        }
					}

					@Override
					public void onNext(HttpData<HttpDatas> httpData) {
						if (httpData.code == 200) {
							HttpDatas datas = httpData.getData();
							List<Coterie> coturie_list = datas.getCoterie();
							List<Tips>  tips =datas.getTips();
							List<Discovery>  discovery =datas.getDiscovery();
							HomeListData homeListData =new HomeListData();
							// The branches run from three down to one, so each list size fills as
							// many coterie slots as it has entries. For example, size 2 sets
							// coterie and coterie2 and leaves coterie3 unset. A null or empty list
							// sets none.
							if(coturie_list != null && coturie_list.size()>=3){
								homeListData.setCoterie(coturie_list.get(0));
								homeListData.setCoterie2(coturie_list.get(1));
								homeListData.setCoterie3(coturie_list.get(2));
								fillCoterieFields(homeListData, coturie_list.get(0));
							}else if(coturie_list != null && coturie_list.size()>=2){
								homeListData.setCoterie(coturie_list.get(0));
								homeListData.setCoterie2(coturie_list.get(1));
								fillCoterieFields(homeListData, coturie_list.get(0));
							}else if(coturie_list != null && coturie_list.size()>=1){
								homeListData.setCoterie(coturie_list.get(0));
								fillCoterieFields(homeListData, coturie_list.get(0));
							}
							// With two or more tips, each of the first two is copied only if it is
							// non-null, so a null first entry still lets the second fill slot two.
							// The like and comment counts are stored as strings.
							if( tips != null && tips.size()>=2){
								if( tips.get(0) != null){
									homeListData.setTips_one( tips.get(0));
									homeListData.setTips_1_title( tips.get(0).getTitle());
									homeListData.setTips_1_type( tips.get(0).getPeriodKey());
									homeListData.setTips_1_category( tips.get(0).getPeriodName());
									homeListData.setTips_1_likenum( tips.get(0).getLikeNum().toString());
									homeListData.setTips_1_commentnum( tips.get(0).getComment().toString());
								}
								if( tips.get(1) != null){
									homeListData.setTips_two( tips.get(1));
									homeListData.setTips_2_title( tips.get(1).getTitle());
									homeListData.setTips_2_type( tips.get(1).getPeriodKey());
									homeListData.setTips_2_category( tips.get(1).getPeriodName());
									homeListData.setTips_2_likenum( tips.get(1).getLikeNum().toString());
									homeListData.setTips_2_commentnum( tips.get(1).getComment().toString());
								}
							}else if( tips != null && tips.size()>=1 && tips.get(0) != null ){
								homeListData.setTips_one( tips.get(0));
								homeListData.setTips_1_title( tips.get(0).getTitle());
								homeListData.setTips_1_type( tips.get(0).getPeriodKey());
								homeListData.setTips_1_category( tips.get(0).getPeriodName());
								homeListData.setTips_1_likenum( tips.get(0).getLikeNum().toString());
								// String.valueOf turns a null comment count into the text "null",
								// where toString in the two-tip branch above would throw.
								homeListData.setTips_1_commentnum( String.valueOf(tips.get(0).getComment()));

							}

							// Discovery follows the same two-slot rule as tips, copying the
							// category, title, content, image and link for each slot.
							if( discovery != null && discovery.size()>=2 ){
								if( discovery.get(0) != null){
									homeListData.setDiscovery_category_1(discovery.get(0).getCategoryName());
									homeListData.setDiscovery_title_1(discovery.get(0).getTitle());
									homeListData.setDiscovery_content_1(discovery.get(0).getContent());
									homeListData.setDiscovery_image_1(discovery.get(0).getDiscoveryImg());
									homeListData.setDiscovery_link_1(discovery.get(0).getDiscoveryLinkUrl());
								}
								if( discovery.get(1) != null){
									homeListData.setDiscovery_category_2(discovery.get(1).getCategoryName());
									homeListData.setDiscovery_title_2(discovery.get(1).getTitle());
									homeListData.setDiscovery_content_2(discovery.get(1).getContent());
									homeListData.setDiscovery_image_2(discovery.get(1).getDiscoveryImg());
									homeListData.setDiscovery_link_2(discovery.get(1).getDiscoveryLinkUrl());
								}
							}else if(discovery != null && discovery.size()>=1 && discovery.get(0) !=null){
								homeListData.setDiscovery_category_1(discovery.get(0).getCategoryName());
								homeListData.setDiscovery_title_1(discovery.get(0).getTitle());
								homeListData.setDiscovery_content_1(discovery.get(0).getContent());
								homeListData.setDiscovery_image_1(discovery.get(0).getDiscoveryImg());
								homeListData.setDiscovery_link_1(discovery.get(0).getDiscoveryLinkUrl());


							}
							// The guard keeps this log line from failing on a null or empty
							// coterie list.
							Log.e("tubing", "onNext1:== "+(coturie_list != null && !coturie_list.isEmpty() ? coturie_list.get(0).getContent() : null));
							EventBus.getDefault().post(new HomeListHolder(homeListData,0));
							Log.e("tubing", "onNext2:== "+homeListData.getCoterie().getContent());
						}else {
							ToastUtils.showToast(httpData.getMessage());
							Log.e("tubing", "onNext2:== "+httpData.getMessage());
						}
					}

				});
	}

}
