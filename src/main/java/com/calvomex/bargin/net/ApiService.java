/*
 * Retrofit turns each method into an HTTP request whose Observable emits the parsed reply, nearly
 * always wrapped in Response with its code, msg and data. Nothing is sent until the Observable is
 * subscribed, and the callers pick the threads with subscribeOn and observeOn. The @GET methods
 * send their arguments as query parameters; the @FormUrlEncoded @POST methods send them as form
 * fields.
 */
package com.calvomex.bargin.net;

import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.bean.Config;
import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.bean.MaMaResponse;
import com.calvomex.bargin.bean.MainOther;
import com.calvomex.bargin.bean.Order;
import com.calvomex.bargin.bean.PinProduct;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.SearchResult;
import com.calvomex.bargin.bean.ShareData;
import com.calvomex.bargin.bean.User;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Every call the screens make to the app's server, relative to UrlConstants.currentUrl. Posted
 * JSON bodies travel as the form field "params".
 */
public interface ApiService {

    @GET("config")
    Observable<Response<Config>> getConfig(@Query("deviceId") String deviceId, @Query("uid") String uid,
                                           @Query("mode") String mode);

    @GET("categories")
    Observable<Response<List<Category>>> getCategories(@Query("type") String type);

    /**
     * Pages are counted from 0, as ProductListFragment sends them; type and cid pick the list,
     * with -1 as cid when there is no category.
     */
    @GET("products")
    Observable<Response<List<Product>>> getProducts(@Query("type") int type, @Query("cid") int cid,
                                                    @Query("page") int page);

    /**
     * The product goes as one JSON string in a form field; ProductDetailActivity sends the whole
     * Product it holds, and the reply is the completed product.
     */
    @FormUrlEncoded
    @POST("product/query")
    Observable<Response<Product>> queryProduct(@Field("product") String product, @Field("uid") String uid);

    /**
     * All ids travel in a single query string, so the caller joins them itself.
     */
    @GET("products/ids")
    Observable<Response<List<Product>>> getProductsByIds(@Query("ids") String ids);

    /**
     * Reads back what App.cacheServer stored; the key is the list type followed by the page index,
     * e.g. type "hot" and page 3 give "hot3".
     */
    @GET("share")
    Observable<Response<ShareData>> getShareData(@Query("key") String key);

    /**
     * data is the ShareData encoded as JSON by the caller.
     */
    @FormUrlEncoded
    @POST("share")
    Observable<Response<String>> uploadShareData(@Field("key") String key, @Field("data") String data);

    @GET("rank")
    Observable<Response<List<Feature>>> getRankFeatures(@Query("type") int type, @Query("kind") String kind);

    @GET("search")
    Observable<Response<SearchResult>> searchProducts(@Query("kw") String kw, @Query("type") int type,
                                                      @Query("page") int page);

    @GET("recommend")
    Observable<Response<List<Product>>> getRecommendProducts(@Query("page") int page);

    @GET("topic")
    Observable<Response<List<Product>>> getTopicProducts(@Query("topicId") int topicId,
                                                         @Query("from") String from, @Query("page") int page);

    @GET("main/other")
    Observable<Response<MainOther>> getMainOther();

    @GET("team/members")
    Observable<Response<List<User>>> getTeamMembers(@Query("uid") String uid);

    @GET("team/orders")
    Observable<Response<List<Order>>> getTeamOrders(@Query("uid") String uid, @Query("type") String type,
                                                    @Query("page") int page);

    @GET("orders")
    Observable<Response<List<Order>>> getOrders(@Query("uid") String uid);

    @GET("orders/red")
    Observable<Response<List<Order>>> getOrderRedPackets(@Query("uid") String uid);

    /**
     * The three red-packet posts each take a single "params" field holding a body built by the
     * caller.
     */
    @FormUrlEncoded
    @POST("redpacket/receive")
    Observable<Response<String>> receiveRedPacket(@Field("params") String params);

    @FormUrlEncoded
    @POST("redpacket/signed")
    Observable<Response<String>> receiveSignedRedPacket(@Field("params") String params);

    @FormUrlEncoded
    @POST("redpacket/claim")
    Observable<Response<String>> claimRedPacket(@Field("params") String params);

    @GET
    Observable<Response<List<PinProduct>>> getPinProducts(@Url String url);

    /**
     * The reply here is a bare MaMaResponse, not wrapped in Response.
     */
    @GET
    Observable<MaMaResponse> load(@Url String url);

    /**
     * time and sign travel with the device id; the sign is computed by the caller.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<Response<User>> login(@Field("deviceId") String deviceId, @Field("time") String time,
                                     @Field("sign") String sign);

    @GET("user/info")
    Observable<Response<User>> getUserInfo(@Query("uid") String uid);

    /**
     * The pid goes as a long, and the call is signed with time and sign like login.
     */
    @FormUrlEncoded
    @POST("user/score")
    Observable<Response<User>> updateScore(@Field("uid") String uid, @Field("score") int score,
                                           @Field("type") int type, @Field("pid") long pid,
                                           @Field("time") String time, @Field("sign") String sign);

    /**
     * BindMobileActivity calls this only with a number already checked to be a 1 followed by ten
     * digits.
     */
    @FormUrlEncoded
    @POST("user/mobile")
    Observable<Response<User>> bindMobile(@Field("uid") String uid, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("user/invite")
    Observable<Response<User>> invite(@Field("uid") String uid, @Field("code") String code);
}
