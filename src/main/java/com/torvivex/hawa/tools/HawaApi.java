/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, turns each method's annotations into a request, and returns an RxJava Observable
 * of the converted response body, which requires an RxJava call adapter on the Retrofit instance.
 * Callers pass their parameters as a string map. Most methods send that map as URL query
 * parameters, and a few send multipart parts or a form body instead. Most responses are wrapped in
 * HttpData, and paged lists add an HttpDatas layer inside it. Paths without a leading slash
 * resolve against the base URL, and those with one resolve against the host root.
 */
package com.torvivex.hawa.tools;

import com.torvivex.hawa.entity.Advice;
import com.torvivex.hawa.entity.ApkBaen;
import com.torvivex.hawa.entity.Category;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.DeviceInit;
import com.torvivex.hawa.entity.Discovery;
import com.torvivex.hawa.entity.DiscoveryCategory;
import com.torvivex.hawa.entity.ExtendDatas;
import com.torvivex.hawa.entity.HawaAdData;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.PeriodDatas;
import com.torvivex.hawa.entity.PicBaen;
import com.torvivex.hawa.entity.ShopPick;
import com.torvivex.hawa.entity.ShopProduct;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.entity.UserToken;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 *Hawaapi  接口
 */
public interface HawaApi {

    /**
     * Each category comes back holding its own list of Discovery items, so one call fills a
     * grouped view. The list is not wrapped in HttpDatas, unlike the one from getDiscoveries.
     */
    @GET("api/discovery/getDiscoveryCategory.json")
    Observable<HttpData<List<DiscoveryCategory<List<Discovery>>>>> getDiscoveryCategories(@QueryMap Map<String, String> args);


    /**
     * Wraps the Discovery list in HttpDatas, the same paged layer that listShopProducts and
     * listTips use.
     */
    @GET("api/discovery/getDiscovery.json")
    Observable<HttpData<HttpDatas<List<Discovery>>>> getDiscoveries(@QueryMap Map<String, String> args);

    @GET("api/ad/getPic.json")
    Observable<HttpData<PicBaen>> getAdPic(@QueryMap Map<String, String> args);

    @GET("api/shop/listSubjects.json")
    Observable<HttpData<List<ShopPick>>> listShopSubjects(@QueryMap Map<String, String> args);

    @GET("api/shop/listSubjectProducts.json")
    Observable<HttpData<List<ShopProduct>>> listShopSubjectProducts(@QueryMap Map<String, String> args);

    @GET("api/shop/listProducts.json")
    Observable<HttpData<HttpDatas<List<ShopProduct>>>> listShopProducts(@QueryMap Map<String, String> args);

    @GET("api/shop/listCategories.json")
    Observable<HttpData<List<Category>>> listShopCategories(@QueryMap Map<String, String> args);

    @GET("api/shop/listCategoryProducts.json")
    Observable<HttpData<HttpDatas<List<ShopProduct>>>> listShopCategoryProducts(@QueryMap Map<String, String> args);

    @POST("api/tip/list.json")
    Observable<HttpData<HttpDatas<List<Tips>>>> listTips(@QueryMap Map<String, String> args);

    /**
     * Uses raw HttpData with no type argument, so only the wrapper is read and any payload is left
     * untyped. The like, collection, report and cancel calls below use the same shape.
     */
    @GET("api/tip/addLike.json")
    Observable<HttpData> addTipLike(@QueryMap Map<String, String> args);

    @GET("api/tip/removeLike.json")
    Observable<HttpData> removeTipLike(@QueryMap Map<String, String> args);

    @GET("api/tip/addCollection.json")
    Observable<HttpData> addTipCollection(@QueryMap Map<String, String> args);

    @GET("api/tip/removeCollection.json")
    Observable<HttpData> removeTipCollection(@QueryMap Map<String, String> args);

    @GET("api/tip/loadTip.json")
    Observable<HttpData<Tips>> loadTip(@QueryMap Map<String, String> args);

    @GET("api/tip/commentList.json")
    Observable<HttpData<HttpDatas<List<Comment>>>> listTipComments(@QueryMap Map<String, String> args);


    @GET("api/tip/comment.json")
    Observable<HttpData> commentTip(@QueryMap Map<String, String> args);

    /**
     * Sends the map to the tip comment-removal path.
     */
    @GET("api/tip/removeComment.json")
    Observable<HttpData> removeAction(@QueryMap Map<String, String> args);

    @GET("api/tip/listSegar.json")
    Observable<HttpData<List<Tips>>> listSegarTips(@QueryMap Map<String, String> map);

    @GET("api/tip/categoryList.json")
    Observable<HttpData<List<ChannelItem>>> listTipCategories(@QueryMap Map<String, String> args);

    @GET("api/coterie/categoryList.json")
    Observable<HttpData<List<ChannelItem>>> listCoterieCategories(@QueryMap Map<String, String> args);

    @GET("api/coterie/listHangat.json")
    Observable<HttpData<List<Coterie>>> listHangatCoteries(@QueryMap Map<String, String> args);

    @GET("api/coterie/loadCoterie.json")
    Observable<HttpData<Coterie>> loadCoterie(@QueryMap Map<String, String> args);

    @GET("api/coterie/addLike.json")
    Observable<HttpData> addCoterieLike(@QueryMap Map<String, String> args);

    @GET("api/coterie/removeLike.json")
    Observable<HttpData> removeCoterieLike(@QueryMap Map<String, String> args);

    @GET("api/coterie/addCollection.json")
    Observable<HttpData> addCoterieCollection(@QueryMap Map<String, String> args);

    @GET("api/coterie/removeCollection.json")
    Observable<HttpData> removeCoterieCollection(@QueryMap Map<String, String> args);

    /**
     * HttpDatas is raw here, so the entries it holds come back without an element type and the
     * caller has to cast them.
     */
    @GET("api/coterie/lastestRecommend.json")
    Observable<HttpData<HttpDatas>> getLatestCoterieRecommend(@QueryMap Map<String, String> args);

    @POST("api/coterie/list.json")
    Observable<HttpData<HttpDatas<List<Coterie>>>> listCoteries(@QueryMap Map<String, String> args);


    @POST("api/coterie/sortList.json")
    Observable<HttpData<HttpDatas<List<Coterie>>>> sortCoteries(@QueryMap Map<String, String> args);


    @GET("api/coterie/reportIt.json")
    Observable<HttpData> reportCoterie(@QueryMap Map<String, String> args);

    @GET("api/coterie/replyList.json")
    Observable<HttpData<HttpDatas<List<Comment>>>> listCoterieReplies(@QueryMap Map<String, String> args);

    /**
     * Sends the map to the coterie cancelReply path.
     */
    @GET("api/coterie/cancelReply.json")
    Observable<HttpData> addAction(@QueryMap Map<String, String> args);

    @POST("api/collection/listCollected.json")
    Observable<HttpData<HttpDatas<List<Coterie>>>> listCollected(@QueryMap Map<String, String> args);

    @GET("api/like/listLiked.json")
    Observable<HttpData> listLiked(@QueryMap Map<String, String> args);


    /**
     * The payload is converted to an Integer. publishCoterieSubject returns the same shape.
     */
    @GET("api/coterie/reply.json")
    Observable<HttpData<Integer>> replyCoterie(@QueryMap Map<String, String> args);

    @GET("api/coterie/cancelSubject.json")
    Observable<HttpData> cancelCoterieSubject(@QueryMap Map<String, String> args);

    @GET("api/coterie/publicSubject.json")
    Observable<HttpData<Integer>> publishCoterieSubject(@QueryMap Map<String, String> args);

    /**
     * Multipart upload: each map key becomes a part name, and each RequestBody supplies that
     * part's bytes and content type. The response carries a single String payload, and register
     * and updateUserInfoMultipart send their maps the same way.
     */
    @Multipart
    @POST("api/coterie/upload.json")
    Observable<HttpData<String>> uploadCoterieImage(@PartMap Map<String, RequestBody> args);

    @GET("api/device/init.json")
    Observable<HttpData<DeviceInit>> initDevice(@QueryMap Map<String, String> args);

    @GET("api/account/checkPhoneNumber.json")
    Observable<HttpData> checkPhoneNumber(@QueryMap Map<String, String> args);

    @GET("api/account/getSMSCode.json")
    Observable<HttpData> getSmsCode(@QueryMap Map<String, String> args);

    @GET("api/account/updateDeviceToken.json")
    Observable<HttpData<UserToken>> updateDeviceToken(@QueryMap Map<String, String> args);

    @Multipart
    @POST("api/account/register.json")
    Observable<HttpData<User>> register(@PartMap Map<String, RequestBody> args);

    /**
     * The body is converted straight to a Boolean with no HttpData wrapper, so the converter must
     * accept a bare boolean response. updatePassword does the same.
     */
    @GET("api/account/checkCode.json")
    Observable<Boolean> checkCode(@QueryMap Map<String, String> args);

    @GET("api/account/resetToken.json")
    Observable<HttpData<UserToken>> resetToken(@QueryMap Map<String, String> args);

    @GET("api/account/receive.json")
    Observable<HttpData<User>> receiveAccount(@QueryMap Map<String, String> args);

    @GET("api/accountAction/getAccountInfo.json")
    Observable<HttpData<User>> getAccountInfo(@QueryMap Map<String, String> args);


    @GET("api/account/forgetPassword.json")
    Observable<HttpData> forgetPassword(@QueryMap Map<String, String> args);

    @GET("api/account/checkLogin.json")
    Observable<HttpData<User>> checkLogin(@QueryMap Map<String, String> args);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segments of the base URL. Only the advice and userData endpoints use this form.
     */
    @GET("/api/advice/getAdvice.json")
    Observable<HttpData<Advice>> getAdvice(@QueryMap Map<String, String> args);

    /**
     * The payload is a String array rather than a List.
     */
    @GET("/api/advice/getSetList.json")
    Observable<HttpData<String[]>> getAdviceSetList(@QueryMap Map<String, String> args);

    @GET("/api/userData/pushUserExtendData.json")
    Observable<HttpData<ExtendDatas>> pushUserExtendData(@QueryMap Map<String, String> args);

    @FormUrlEncoded
    @POST("/api/userData/pushUserData.json")
    Observable<HttpData<PeriodDatas>> pushUserData(@FieldMap Map<String, String> args);

    @GET("/api/userData/pullUserData.json")
    Observable<HttpData<PeriodDatas>> pullUserData(@QueryMap Map<String, String> args);

    @GET("api/apk/lastApk.json")
    Observable<HttpData<ApkBaen>> getLastApk(@QueryMap Map<String, String> args);


    @GET("api/account/updateUserLocation.json")
    Observable<HttpData<User>> updateUserLocation(@QueryMap Map<String, String> args);

    /**
     * Uses the same path as updateUserInfo but sends the map as multipart parts. updateUserInfo
     * sends it as query parameters instead.
     */
    @Multipart
    @POST("api/account/updateUserInfo.json")
    Observable<HttpData<User>> updateUserInfoMultipart(@PartMap Map<String, RequestBody> args);

    @GET("api/ads/list.json")
    Observable<HttpData<HawaAdData>> listAds(@QueryMap Map<String, String> args);

    /**
     * HttpData<Object> leaves the payload as whatever type the converter produces for an untyped
     * value.
     */
    @GET("api/ads/updateInfo.json")
    Observable<HttpData<Object>> updateAdsInfo(@QueryMap Map<String, String> args);

    @POST("api/account/updateUserInfo.json")
    Observable<HttpData<User>> updateUserInfo(@QueryMap Map<String, String> args);

    @GET("api/account/updatePassword.json")
    Observable<Boolean> updatePassword(@QueryMap Map<String, String> args);

    /**
     * Here the Boolean sits inside HttpData, unlike checkCode and updatePassword, which receive a
     * bare Boolean.
     */
    @GET("api/account/checkBind.json")
    Observable<HttpData<Boolean>> checkBind(@QueryMap Map<String, String> args);

    @GET("api/tip/reportIt.json")
    Observable<HttpData> reportTip(@QueryMap Map<String, String> args);

    @POST("api/feedback/postFeedback.json")
    Observable<HttpData> postFeedback(@QueryMap Map<String, String> args);

    @POST("api/message/getLastAccountMessage.json")
    Observable<HttpData<HttpDatas>> getLastAccountMessage(@QueryMap Map<String, String> args);
}
