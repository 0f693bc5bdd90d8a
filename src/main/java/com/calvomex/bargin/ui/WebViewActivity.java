/*
 * Shows promotional pages in a stack of WebViews, hides chosen page elements and sends product
 * links to ProductDetailActivity instead of loading them. onCreate reads tag lists from the
 * Intent, appends fixed defaults and opens the first WebView. WebClient drives the rest: it tracks
 * the loading view and currentUrl, injects hiding scripts, and fetches coupon feeds in the
 * background to fill couponProductMap. shouldOverrideUrlLoading uses that map, the tag lists and
 * the shared product object to choose between a detail screen, a new WebView or in-place
 * navigation. Back presses pop the WebView stack before finishing.
 */
package com.calvomex.bargin.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calvomex.bargin.R;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.ActivityWebviewBinding;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.HttpUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebViewActivity extends BaseFragmentActivity {

    /**
     * Start URL from the Intent. handleBack checks it, and shouldOverrideUrlLoading also checks it
     * when deciding whether a coupon-detail link keeps its URL.
     */
    private String url = "";
    private ActivityWebviewBinding binding;
    private String title;
    /**
     * Shared mutable product. shouldOverrideUrlLoading and requestProductInfo fill it, it is put
     * into the detail Intent, and resetProduct clears it on the next onResume.
     */
    private Product product = new Product();
    /**
     * Each of these substring lists starts from an Intent extra, or empty when the extra is
     * absent, and onCreate appends fixed defaults to it.
     */
    private List<String> adTags = new ArrayList<>();
    private List<String> productTags = new ArrayList<>();
    private List<String> needDealTags = new ArrayList<>();
    private List<String> idTags = new ArrayList<>();
    private List<String> newWebViewTags = new ArrayList<>();
    /**
     * Stack of live WebViews; the last element is the top, visible page. addWebView pushes onto
     * both this list and the container, and handleBack pops from both, so the two stay in the same
     * order.
     */
    private List<WebView> webViews = new ArrayList<>();
    /**
     * While true, the first link that qualifies for a new WebView loads in place instead, and that
     * link clears the flag.
     */
    private boolean showClose, firstNavigation = true;
    /**
     * Maps coupon id to item id. The thread started by fetchCouponList writes it and
     * shouldOverrideUrlLoading reads it, so a concurrent map is used.
     */
    private Map<Long, Long> couponProductMap = new ConcurrentHashMap<>();
    /**
     * Item id of the last detail screen opened from a coupon link. A repeated link to the same
     * item is swallowed once, and this is reset to 0.
     */
    private long lastProductId;
    /**
     * When true, pages get no title, hiding or delay handling, and shouldOverrideUrlLoading
     * returns only whether the URL was already handled.
     */
    private Boolean showTip;
    private MessageHandler handler = null;
    /**
     * URL of the page most recently started. It lets shouldOverrideUrlLoading tell a reload of the
     * current page from a new link.
     */
    private String currentUrl = "";
    /**
     * Set when a detail screen or item-id script is launched, so the next onResume clears product
     * before the next product link.
     */
    private boolean needRefreshProduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(getApplication(), "coupon_search");

        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
        // The handler is created before the early redirect below, so onDestroy can use it even on
        // that path.
        handler = new MessageHandler(WebViewActivity.this);

        url = getIntent().getStringExtra("url");
        // URLs with this prefix go to PinWebViewActivity, and this activity finishes before any
        // tag lists are set up.
        if (url.startsWith("https://a.toutiaonanren.com")) {
            Intent intent = new Intent(this, PinWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            finish();
            return;
        }

        title = getIntent().getStringExtra("title");
        // Missing extras come back as null and are replaced with empty lists further down.
        // addWebView below runs before that happens.
        adTags = getIntent().getStringArrayListExtra("ads");
        productTags = getIntent().getStringArrayListExtra("tag");
        needDealTags = getIntent().getStringArrayListExtra("needDealTag");
        idTags = getIntent().getStringArrayListExtra("idTag");
        newWebViewTags = getIntent().getStringArrayListExtra("newWebView");

        showClose = getIntent().getBooleanExtra("showClose", false);
        showTip = getIntent().getBooleanExtra("showTip", false);
        binding.titleBar.appTitle.setText(title);
        addWebView(url);

        if (adTags == null) {
            adTags = new ArrayList<String>();
        }

        if (productTags == null) {
            productTags = new ArrayList<String>();
        }

        if (needDealTags == null) {
            needDealTags = new ArrayList<String>();
        }

        if (idTags == null) {
            idTags = new ArrayList<String>();
        }

        if (newWebViewTags == null) {
            newWebViewTags = new ArrayList<String>();
        }
        // These entries are CSS class strings for buildHideAdScript. An entry with spaces matches
        // only elements that carry every listed class.
        adTags.add("download top opacity85");
        adTags.add("download bottom opacity85");
        adTags.add("title-bar");
        adTags.add("btnMenu");

        // Host fragments that mark a product page. extractProductId tries to read an id only from
        // URLs that contain one of these.
        needDealTags.add("taobao.com");
        needDealTags.add("tmall.com");
        needDealTags.add("detail.tmall.hk");

        // Query-key prefixes that extractProductId tries in this order. The value after the first
        // key found is used.
        idTags.add("item_id=");
        idTags.add("&itemid=");
        idTags.add("&itemId=");
        idTags.add("&id=");

        productTags.add("detail.htm");
        productTags.add("item.htm");

        // Every product-page host is also a product tag, so any link to those hosts enters the
        // detail-screen loop.
        productTags.addAll(needDealTags);
        newWebViewTags.add(".tmall.com");
        newWebViewTags.add(".taobao.com");
        newWebViewTags.add("https://market.m.taobao.com");
        newWebViewTags.add("https://tqg.taobao.com");

        // A fixed default title is used when the Intent supplies none.
        if (TextUtils.isEmpty(title)) {
            title = "活动专场";
            binding.titleBar.appTitle.setText(title);
        }

        // Close finishes the activity at once, whatever the WebView stack holds. Back, by
        // contrast, pops one level.
        if (showClose) {
            binding.titleBar.close.setVisibility(View.VISIBLE);
            binding.titleBar.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (showTip) {
            binding.tip.setVisibility(View.VISIBLE);
            binding.tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showTip(WebViewActivity.this);
                }
            });
        }
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Creates a WebView from the application instance and sizes it to fill the container, so it
     * covers the pages beneath it. Every WebView gets its own WebClient and a JsBridge registered
     * as "local_obj", which the injected scripts call as window.local_obj.showItemId.
     */
    private void addWebView(String url) {
        WebView webView = new WebView(App.getInstance());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        binding.webViewContainer.addView(webView);
        webViews.add(webView);

        binding.loadingView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new WebClient());
        webView.requestFocusFromTouch();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.loadUrl(url);
    }

    /**
     * When the start URL contains that host, the top page's own history is used first. Otherwise,
     * or once that history runs out, the top WebView is removed and destroyed. With only one
     * WebView left, the activity finishes.
     */
    private void handleBack() {
        if (url.contains("xigou100.com")) {
            WebView v = webViews.get(webViews.size() - 1);
            if (v.canGoBack()) {
                v.goBack();
                return;
            }
        }
        if (webViews.size() > 1) {
            WebView topWebView = webViews.remove(webViews.size() - 1);
            binding.webViewContainer.removeView(topWebView);
            topWebView.destroy();
            // Clearing currentUrl keeps a link to the page just left from being taken as a reload
            // of the current page.
            currentUrl = "";
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default finish never runs. handleBack
        // decides between going back and finishing.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns 0 when the text isn't a valid long. cacheCouponIds never stores id 0, so a failed
     * parse never matches couponProductMap.
     */
    private long parseCouponId(String couponId) {
        long id = 0;
        try {
            id = Long.parseLong(couponId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A URL on the coupon-page prefix always qualifies unless it contains "topic". Every other
     * URL, including those topic pages, qualifies only when it contains a newWebViewTags entry.
     */
    private boolean shouldOpenNewWebView(String dealUrl) {
        if (!dealUrl.startsWith("http://m.sqkb.com/coupon/") || dealUrl.contains("topic")) {
            for (String tag : newWebViewTags) {
                if (dealUrl.contains(tag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Clears only the two fields the link handling reads. Any other fields copied in by
     * requestProductInfo stay.
     */
    private void resetProduct() {
        product.productId = 0L;
        product.couponUrl = null;
    }

    /**
     * Searches only URLs that contain a needDealTags host, and returns 0 when no id is found.
     */
    private long extractProductId(String dealUrl) {
        // https://detail.tmall.com/item.htm?spm=a220o.1000855.w4011-17306107130.106.13b2sfHSsfHSEz&id=530045034512

        try {
            for (String tag : needDealTags) {
                if (dealUrl.contains(tag)) {
                    for (String idTag : idTags) {
                        int index = dealUrl.indexOf(idTag);
                        if (index >= 0) {
                            // dealUrl is overwritten in place. For the example above, "&id="
                            // matches and leaves 530045034512, which has no '&', is 12 characters
                            // long and parses. If a parse fails, later keys search this trimmed
                            // tail.
                            dealUrl = dealUrl.substring(index + idTag.length());
                            if (dealUrl.contains("undefined&")) {
                                dealUrl = dealUrl.substring(0, dealUrl.indexOf("undefined&"));
                            } else if (dealUrl.contains("&")) {
                                dealUrl = dealUrl.substring(0, dealUrl.indexOf("&"));
                            }

                            // A value shorter than nine characters returns 0 at once, without
                            // trying the remaining keys.
                            if (dealUrl.length() < 9) {
                                return 0L;
                            } else {
                                long productId = parseProductId(dealUrl);
                                if (productId > 0) {
                                    return productId;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0L;
    }

    /**
     * Returns 0 for text that isn't a valid long. Callers treat 0 as "no id".
     */
    private long parseProductId(String productId) {
        long id = 0;
        try {
            id = Long.parseLong(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Takes the text after the last '=' as the item id and stores it in product before the query.
     * A non-numeric tail throws and is caught, so no request is sent. userId stays empty when the
     * app has no uid.
     */
    private void requestProductInfo(final String dealUrl) {
        try {
            String productId = dealUrl.substring(dealUrl.lastIndexOf("=") + 1);
            product.productId = Long.parseLong(productId);

            String userId = "";
            if (!CommonUtils.isEmpty(App.getInstance().uid)) {
                userId = App.getInstance().uid;
            }
            // The query runs on the IO scheduler and delivers on the main thread. Success replaces
            // the whole shared product with response.data, possibly after the caller has already
            // used product.
            ApiManager.getInstance().getService().queryProduct(JSON.toJSONString(product), userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Product>>() {
                @Override
                public void call(Response<Product> response) {
                    product = response.data;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    error.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class JsBridge {

        /**
         * Page script calls this with the value of the element whose id is itemId. A non-numeric
         * value makes Long.parseLong throw before any screen opens. When no config exists, the
         * coupon extra defaults to true.
         */
        @JavascriptInterface
        public void showItemId(String itemId) {
            Intent intent = new Intent(WebViewActivity.this, ProductDetailActivity.class);
            Product p = new Product(Long.parseLong(itemId));
            intent.putExtra("product", p);
            if (App.getInstance().config == null) {
                intent.putExtra("coupon", true);
            } else {
                intent.putExtra("coupon", App.getInstance().config.showCoupon);
            }
            intent.putExtra("from", "product_from_webview");
            startActivity(intent);
        }
    }

    /**
     * Builds a javascript: URL that only defines a global hideAd function. The caller must load a
     * separate call to run it. The class name is pasted in as-is, so "title-bar" becomes
     * getElementsByClassName('title-bar').
     */
    private String buildHideAdScript(String tag) {
        String script = "javascript:function hideAd() {" +
                "    var ads = document.getElementsByClassName('{class}');" +
                "    if(ads != null){" +
                "        var x;" +
                "        for (x= 0; x< ads .length; x++) {" +
                "            ads[x].style.display = 'none';" +
                "        }" +
                "    }" +
                "}";
        return script.replace("{class}", tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on the first resume after a detail screen or item-id script was launched. The next
        // product link then starts with id 0 and no coupon URL.
        if (needRefreshProduct) {
            needRefreshProduct = false;
            resetProduct();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages first keeps MessageHandler from dismissing the loading view
        // after the binding is torn down.
        handler.removeCallbacksAndMessages(null);
        // Views are detached from the container before each WebView is destroyed. The stack is
        // then cleared.
        binding.webViewContainer.removeAllViews();
        for (WebView webView : webViews) {
            webView.destroy();
        }
        webViews.clear();
        super.onDestroy();
        fixInputMethodLeak();
    }

    /**
     * Uses reflection on the system InputMethodManager to set every declared field that holds a
     * View to null. That way it no longer references this activity's views. A field that can't be
     * read or written is printed and skipped.
     */
    private void fixInputMethodLeak() {
        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (imm != null) {
            Field[] declaredFields = imm.getClass().getDeclaredFields();

            for (Field field : declaredFields) {
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object value = field.get(imm);
                    if (value != null &&
                            value instanceof View) {
                        field.set(imm, null);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a new thread for each matching request and downloads the same URL a second time to
     * read its coupon JSON. Any missing key or out-of-range index throws, is caught, and ends the
     * parse, including later steps.
     */
    private void fetchCouponList(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtils.get(url);
                    JSONObject json = new JSONObject(result);
                    JSONObject dataJson = json.getJSONObject("data");
                    // Several response layouts are probed, and each later match overwrites
                    // coupons, so only the last match is cached at the first cacheCouponIds call.
                    JSONArray coupons = null;
                    if (dataJson.has("coupon_list")) {
                        coupons = dataJson.getJSONArray("coupon_list");
                    }
                    boolean hasAll = false;
                    if (dataJson.has("ex_coupon_list")) {
                        coupons = dataJson.getJSONArray("ex_coupon_list").getJSONObject(0).getJSONArray("coupon_list");
                        hasAll = true;
                    }
                    // hasAll survives only when dblcol_coupon_list is present or page_info sets it
                    // again. With ex_coupon_list alone, hasAll ends false and just the ex list is
                    // cached. With both, dblcol is cached first and ex second.
                    if (dataJson.has("dblcol_coupon_list")) {
                        coupons = dataJson.getJSONArray("dblcol_coupon_list").getJSONObject(0).getJSONArray("coupon_list");
                    } else {
                        hasAll = false;
                    }
                    if (dataJson.has("page_info")) {
                        // page_info layouts use contents[1] here and contents[2] in the second
                        // pass below.
                        coupons = dataJson.getJSONObject("page_info").getJSONArray("contents").getJSONObject(1).getJSONArray("coupon_list");
                        hasAll = true;
                    }
                    cacheCouponIds(coupons);

                    if (hasAll) {
                        if (dataJson.has("ex_coupon_list")) {
                            coupons = dataJson.getJSONArray("ex_coupon_list").getJSONObject(0).getJSONArray("coupon_list");
                        } else {
                            coupons = dataJson.getJSONObject("page_info").getJSONArray("contents").getJSONObject(2).getJSONArray("coupon_list");
                        }
                        cacheCouponIds(coupons);
                    }

                    // A top-level contents array is scanned separately, and every element with a
                    // coupon_list is cached.
                    if (dataJson.has("contents")) {
                        coupons = dataJson.getJSONArray("contents");
                        for (int i = 0; i < coupons.length(); i++) {
                            JSONObject item = coupons.getJSONObject(i);
                            if (item.has("coupon_list")) {
                                cacheCouponIds(item.getJSONArray("coupon_list"));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * optLong yields 0 for a missing or non-numeric key, and entries where either id is 0 are
     * skipped. A top-level item_id wins over coupon_info.item_id. A repeated coupon id overwrites
     * the earlier item. A malformed entry skips only itself.
     */
    private void cacheCouponIds(JSONArray coupons) {
        if (coupons != null) {
            for (int i = 0; i < coupons.length(); i++) {
                try {
                    long itemId = 0;
                    JSONObject item = coupons.getJSONObject(i);
                    Long couponId = item.optLong("coupon_id");
                    if (item.has("item_id")) {
                        itemId = item.optLong("item_id");
                    } else if (item.has("coupon_info")) {
                        itemId = item.getJSONObject("coupon_info").optLong("item_id");
                    }
                    if (itemId != 0 && couponId != 0) {
                        couponProductMap.put(couponId, itemId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Dismisses the loading view for any message and ignores its contents. The weak reference is
     * checked, so a cleared reference does nothing.
     */
    class MessageHandler extends Handler {

        WeakReference<WebViewActivity> activityWeak;

        public MessageHandler(WebViewActivity activity) {
            activityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityWeak == null) {
                return;
            }
            if (activityWeak.get() == null) {
                return;
            }
            activityWeak.get().binding.loadingView.dismiss();
        }
    }

    private class WebClient extends WebViewClient {

        public WebClient() {
            super();
        }

        /**
         * Coupon pages pass their item id to JsBridge and drop the loading view at once. Other
         * pages, when showTip is off, get their title, hidden elements and a delayed dismiss. With
         * showTip on, the loading view is dismissed right away.
         */
        @Override
        public void onPageFinished(final WebView view, String url) {
            if (url.contains("m.sqkb.com/coupon")) {
                view.loadUrl("javascript:window.local_obj.showItemId(document.getElementById('itemId').value);");
                binding.loadingView.dismiss();
            } else if (!showTip) {
                String title = view.getTitle();
                // Titles equal to a bare "http:" or "https:" or empty are ignored, so the title
                // bar keeps its current text.
                if (!title.equals("http:")) {
                    if (title.equals("https:")) {
                        // a bare scheme is not a real page title
                    } else {
                        if (!CommonUtils.isEmpty(title)) {
                            WebViewActivity.this.binding.titleBar.appTitle.setText(title);
                        }
                    }
                }
                // For each tag, hideAd is redefined and then called, so every class in adTags is
                // hidden in turn.
                for (String tag : adTags) {
                    String script = buildHideAdScript(tag);
                    view.loadUrl(script);
                    view.loadUrl("javascript:hideAd();");
                }

                // On this one page, a style element hides the bottom download bar and moves the
                // fixed tab area to the bottom edge.
                if (url.equals("http://m.sqkb.com/seckill?use_wk=1")) {
                    view.loadUrl("javascript:function moveButton(){var style = document.createElement('style');style.setAttribute('type', 'text/css');style.innerHTML = '.download.bottom.opacity85 { visibility: hidden;} #seckill .fixtab-area.hasdownload {bottom:0;}';document.head.appendChild(style);};");
                    view.loadUrl("javascript:moveButton();");
                }
                super.onPageFinished(view, url);
                // The loading view stays up for a while after load: 2500 ms for URLs containing
                // "s.click", 800 ms for the coupon-site host and 2000 ms for everything else.
                if (url.contains("s.click")) {
                    handler.sendEmptyMessageDelayed(0, 2500);
                } else if (url.contains("sqkb.com")) {
                    handler.sendEmptyMessageDelayed(0, 800);
                } else {
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            } else {
                binding.loadingView.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recording the URL here lets shouldOverrideUrlLoading spot a link back to the page
            // already loading.
            currentUrl = url;
            binding.loadingView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Both error overloads dismiss the loading view, so it goes away whichever form the
            // WebView reports.
            super.onReceivedError(view, errorCode, description, failingUrl);
            binding.loadingView.dismiss();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            binding.loadingView.dismiss();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("subject/coupon")
                    || url.contains("topic/topicShowData")
                    || url.contains("topic/recommondtopicShowData")
                    || url.contains("coupon/getOperationRankData")
                    || url.contains("coupon/getRankData")
                    || url.contains("mod/coupon")
                    || url.contains("seckill/salelist")
                    || url.contains("assembly/list")) {
                fetchCouponList(url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returning true cancels navigation in this WebView. isDeal marks URLs handled by the
         * early checks, and those return isDeal without reaching the product or new-WebView logic.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String dealUrl) {
            boolean isDeal = false;
            if (dealUrl.contains("http://m.xigou100.com/quan/brandlist")) {
                isDeal = true;
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("品牌数据即将到来...");
                    }
                });
            } else if (dealUrl.startsWith("tbopen://") || dealUrl.startsWith("sqkb://")) {
                isDeal = true;
            } else if (dealUrl.contains(".sqkb.com/coupon/")) {
                // The coupon id is the last path segment after the query and any trailing slash
                // are removed. For example, ".../coupon/12345/?a=1" gives "12345". Ids not in
                // couponProductMap leave isDeal false and fall through.
                try {
                    Long parsedCouponId = 0L;
                    String url = dealUrl;
                    if (url.contains("?")) {
                        url = url.substring(0, url.lastIndexOf("?"));
                    }
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    String couponId = url.substring(url.lastIndexOf("/") + 1);
                    parsedCouponId = parseCouponId(couponId);
                    if (couponProductMap.containsKey(parsedCouponId)) {
                        long productId = couponProductMap.get(parsedCouponId);
                        // A second link to the same item is blocked once, without opening another
                        // detail screen, and the memory is reset.
                        if (lastProductId == productId) {
                            isDeal = true;
                            lastProductId = 0L;
                        } else {
                            Intent intent = new Intent(WebViewActivity.this, ProductDetailActivity.class);
                            Product p = new Product(productId);
                            intent.putExtra("product", p);
                            startActivity(intent);
                            lastProductId = productId;
                            isDeal = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // intent: URLs not handled above are blocked and the loading view is dismissed.
            if (dealUrl.startsWith("intent:") && !isDeal) {
                binding.loadingView.dismiss();
                isDeal = true;
            }
            if (!showTip && !isDeal) {
                if (dealUrl.startsWith("http://m.sqkb.com/coupon/userList?item_id")) {
                    // This request is asynchronous, and its reply replaces product whenever it
                    // arrives.
                    requestProductInfo(dealUrl);
                }

                // Tags are tried in order. A tag that yields neither an id nor a coupon URL moves
                // on to the next tag, which parses the same URL again.
                for (String tag : productTags) {
                    if (dealUrl.contains(tag)) {
                        Intent intent = new Intent(WebViewActivity.this, ProductDetailActivity.class);
                        if (dealUrl.contains("https://uland.taobao.com/coupon/edetail")) {
                            // Coupon-detail links carry an id only when both keys are present.
                            // Links with the placeholder pid, or whose start URL contains that
                            // host, pass the link itself as couponUrl. All others are resolved by
                            // the page script through JsBridge.
                            if (dealUrl.contains("&itemId") &&
                                    dealUrl.contains("&pid=mm_")) {
                                product.productId = extractProductId(dealUrl);
                            } else if (dealUrl.contains("mm_PLACEHOLDER_PID") ||
                                    url.contains("xigou100")) {
                                product.couponUrl = dealUrl;
                            } else {
                                view.loadUrl("javascript:window.local_obj.showItemId(document.getElementById('itemId').value);");
                                needRefreshProduct = true;
                                binding.loadingView.dismiss();
                                return true;
                            }
                        }
                        // The id is parsed only when none is set and couponUrl is empty or lacks
                        // the placeholder pid.
                        if (product.productId == 0 &&
                                (CommonUtils.isEmpty(product.couponUrl) ||
                                        !product.couponUrl.contains("mm_PLACEHOLDER_PID"))) {
                            long productId = extractProductId(dealUrl);
                            if (productId > 0 && product.productId == 0) {
                                product.productId = productId;
                            }
                        }

                        if (product.productId == 0 && CommonUtils.isEmpty(product.couponUrl)) {
                            continue;
                        }

                        // The shared product goes into the Intent, and needRefreshProduct makes
                        // the next onResume clear it.
                        intent.putExtra("product", product);
                        if (App.getInstance().config == null) {
                            intent.putExtra("coupon", true);
                        } else {
                            intent.putExtra("coupon", App.getInstance().config.showCoupon);
                        }
                        intent.putExtra("from", "product_from_webview");
                        startActivity(intent);

                        needRefreshProduct = true;
                        binding.loadingView.dismiss();
                        return true;
                    }
                }
                if (shouldOpenNewWebView(dealUrl)) {
                    // "s.click" links and links to the current URL load in place and record
                    // currentUrl. The first other qualifying link also loads in place. Later ones
                    // push a new WebView and cancel here.
                    if (!dealUrl.contains("s.click") && !currentUrl.equals(dealUrl)) {
                        if (firstNavigation) {
                            firstNavigation = false;
                            return false;
                        }
                        addWebView(dealUrl);
                        return true;
                    } else {
                        currentUrl = dealUrl;
                        return false;
                    }
                }
                return super.shouldOverrideUrlLoading(view, dealUrl);
            } else {
                return isDeal;
            }
        }
    }
}
