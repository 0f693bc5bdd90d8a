/*
 * Configuration payload gathering content lists, flags, URLs and ad slots. Every list and the map
 * start empty, and flags have fixed defaults, so a partly filled Config gives empty collections
 * instead of null for those fields. Object fields such as ad, activity, brand, popAd and todays
 * stay null until set.
 */
package com.calvomex.bargin.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    public List<Banner> banners = new ArrayList<>();
    public List<Feature> features = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Hot> hots = new ArrayList<>();
    public List<Tag> tags = new ArrayList<>();
    public List<String> ads = new ArrayList<>();
    public int mode;
    public String notice;
    public String tip;
    public String main9k9Url;
    public Ad ad;
    public Activity activity;
    public Brand brand;
    public List<String> detailTag = new ArrayList<>();
    public List<String> needDealTag = new ArrayList<>();
    /**
     * Read by MarkMenu to choose which toast a user who is not logged in sees; defaults to true.
     */
    public boolean showCoupon = true;
    public boolean showMaMa = true;

    public CustomAd popAd;
    public CustomAd customAd;
    public List<Product> todays;
    public long remainTime;
    public List<String> idTag = new ArrayList<>();

    public List<String> newWebViewTags = new ArrayList<>();
    public boolean isUseLocal = false;

    public boolean isSearchUseLocal = false;
    public boolean showPreHeader = true;
    public String launcher = "";
    public String signUrl;

    /**
     * These URL strings default to empty rather than null.
     */
    public String URL_BABY = "";
    public String URL_IFASHION = "";
    public String URL_SUPPER = "";
    public String URL_9K9 = "";
    public String URL_20K = "";
    public String URL_GOODS = "";

    public CustomAd gifAd;
    public List<Ad> otherAds = new ArrayList<>();

    public Map<String, List<String>> cachePages = new HashMap<>();

    public Shits jinKouShits;
    public Shits daPaiShits;

    public boolean localLoadData = false;

    public boolean showPartner = false;
}
