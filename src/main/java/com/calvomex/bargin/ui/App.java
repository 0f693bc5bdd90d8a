/*
 * Keeps the one Application instance reachable through getInstance() and holds fields the screens
 * read and write directly, without synchronization; the callbacks here that write them run on the
 * main thread. onCreate restores mode, days, uid, mobile and the red-packet flag from the
 * preferences, and the other fields stay empty or null until screens fill them. cacheServer and
 * initMainOther talk to the server through ApiManager.
 */
package com.calvomex.bargin.ui;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.bean.Config;
import com.calvomex.bargin.bean.MaMaResponse;
import com.calvomex.bargin.bean.MainOther;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.ShareData;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The application: the state the screens share, and the values they stored read back on start.
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance() returns null before the Application has been created.
     */
    private static App instance;

    /**
     * Null until it is loaded; ProductDetailActivity treats null as "show coupons", and
     * MainFragment needs it loaded before its view is made.
     */
    public Config config;
    public User user;
    /**
     * Empty while the device is not logged in; BindMobileActivity logs in first in that case.
     */
    public String uid;
    /**
     * Also saved under "mobile" after a successful bind, so the next start reads it back.
     */
    public String mobile;
    public int mode;
    /** Day of the month the popup ad was last tapped ("open_ad_days"). */
    public int days;
    public boolean isReadRedPacketInfo;
    public boolean showCommentRedPacket;
    public boolean isStartMainActivity;
    public Map<String, List<String>> cachePages;
    public List<Category> brandHotCats = new ArrayList<>();
    /**
     * A HashSet, so a product already held, as judged by Product's equals and hashCode, is not
     * added again when shown twice.
     */
    public Set<Product> viewedProducts = new HashSet<>();
    /**
     * Filled by initMainOther and null until then; PerferenceFragment takes null as the cue to
     * load it.
     */
    public MainOther mainOther;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the preferences are read, so anything reached from here on can call
        // getInstance().
        instance = this;
        // Values missing from the preferences fall back to 0 for mode and days and to false for
        // the red-packet flag.
        mode = PreferenceUtils.get("mode", 0);
        days = PreferenceUtils.get("open_ad_days", 0);
        uid = (String) PreferenceUtils.get("uid");
        mobile = (String) PreferenceUtils.get("mobile");
        isReadRedPacketInfo = PreferenceUtils.getBoolean("red_packet_info", false);
    }

    /**
     * Sends a loaded page to the server as ShareData under the key type + index, the key
     * getShareData reads it back with.
     */
    public void cacheServer(String type, int index, MaMaResponse response) {
        ShareData shareData = new ShareData();
        shareData.type = type;
        shareData.page = index;
        shareData.features = response.features;
        shareData.products = response.products;
        // The upload runs on the io scheduler and its reply is ignored; an error is only printed,
        // so the caller never learns whether the upload succeeded.
        ApiManager.getInstance().getService().uploadShareData(type + index, JSON.toJSONString(shareData))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<String>>() {
                    @Override
                    public void call(Response<String> response) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Loads MainOther into mainOther, then hands it to the callback (null on failure) if there is one.
     */
    public void initMainOther(final CompleteCallback<MainOther> callback) {
        ApiManager.getInstance().getService().getMainOther()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<MainOther>>() {
                    @Override
                    public void call(Response<MainOther> response) {
                        // data is taken without checking the response code, so a reply with no
                        // data stores null and the callback gets null, as it does on failure.
                        mainOther = response.data;
                        if (callback != null) {
                            callback.onComplete(mainOther);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error mainOther keeps its old value, but the callback still gets
                        // null.
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    }
                });
    }
}
