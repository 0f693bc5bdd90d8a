/*
 * Shows the wish list and lets the user pull the products in their Alibaba cart into the same
 * list. On create, favourites saved in preferences are read on a background thread into a
 * FavAdapter list, or the empty layout is shown if there are none. The cart button and the
 * title-bar icon both call openCart, which logs in first if needed and opens the cart page as H5
 * inside this activity's web view. Four seconds later a script hands the page's body html to
 * ScriptBridge. The bridge parses item ids from that html, fetches those products from the server
 * and puts them in the list. A single loading view is shared by both paths: loadFavorites and
 * openCart show it, and the end of each path dismisses it.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSON;
import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.FavAdapter;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.ActivityFavBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.ListDecoration;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FavActivity extends BaseFragmentActivity {
    private ActivityFavBinding binding;
    private FavAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread, so the delayed capture also
     * runs there, where the web view's loadUrl must be called.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fav);
        // setupViews must run before loadFavorites because it creates the adapter that
        // onPostExecute fills, and it also registers the script bridge before any cart is opened.
        setupViews();
        loadFavorites();
    }

    private void setupViews() {
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.titleBar.appTitle.setText("心愿单");
        LinearLayoutManager layoutManager = new LinearLayoutManager(FavActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new ListDecoration(10));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts with null data; setData later fills it, from saved favourites or from
        // the cart products.
        adapter = new FavAdapter(FavActivity.this, null);
        binding.recyclerView.setAdapter(adapter);
        binding.openCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCart();
            }
        });
        binding.titleBar.rightIcon.setVisibility(View.VISIBLE);
        binding.titleBar.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCart();
            }
        });
        setupWebView();
    }

    /**
     * Exposed to page script as window.handler from API 17 on. show receives the page's body html
     * from the script run in scheduleHtmlCapture, on the web view's bridge thread.
     */
    class ScriptBridge {
        /**
         * Runs on the web view's bridge thread rather than the UI thread, so only the dismiss is
         * posted back. loadProducts can be started here directly because its subscriber observes
         * on the main thread.
         */
        @JavascriptInterface
        public void show(String content) {
            Set<String> ids = parseIds(content);
            // If no ids are found, for example because the page had not rendered yet, only the
            // loading view is dismissed and the list keeps what it had.
            if (ids.size() > 0) {
                loadProducts(ids);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.loadingView.dismiss();
                    }
                });
            }
        }
    }

    private void setupWebView() {
        // Setting a plain WebViewClient keeps page navigation inside this web view instead of
        // handing links to a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.requestFocusFromTouch();
        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings webSettings = binding.webView.getSettings();
        // JavaScript is needed both by the cart page and by the javascript: URL that
        // scheduleHtmlCapture loads.
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // hide the on-screen zoom buttons via reflection
            try {
                // If the method cannot be found or invoked, the exception is ignored and the
                // default zoom controls stay.
                Method method = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", boolean.class);
                method.setAccessible(true);
                method.invoke(webSettings, false);
            } catch (Exception e) {
            }
        }
        // The name "handler" must match window.handler in the script loaded by
        // scheduleHtmlCapture, or that call finds nothing to invoke. Before API 17 any page could
        // reach Java through an added object by reflection, so there the bridge is not added (and
        // the cart is not read) and the objects the platform adds itself are removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            binding.webView.addJavascriptInterface(new ScriptBridge(), "handler");
        } else {
            binding.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            binding.webView.removeJavascriptInterface("accessibility");
            binding.webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    // collects the numeric item ids that follow "id=" in the cart page html
    private Set<String> parseIds(String content) {
        // The text is split on every "id=", including inside longer names such as "pid=". Piece 0
        // is the text before the first match and is skipped. For example, with html a
        // href="x?id=123456789012" the pieces are the prefix and 123456789012", which cuts to
        // "123456789012". That id has 12 digits, so it is kept. A match like id=12" gives "12",
        // which is shorter than 10 and is dropped. The set removes ids that appear several times.
        Set<String> ids = new HashSet<>();
        try {
            String[] items = content.split("id=");
            for (int i = 1; i < items.length; i++) {
                String id = items[i];
                if (id.indexOf("\"") > 0) {
                    // This cuts at the first double quote. A piece with none is skipped like one
                    // that starts with a quote, and the scan goes on.
                    id = id.substring(0, id.indexOf("\""));
                    if (CommonUtils.toLong(id) != -1 && id.length() >= 10) {
                        ids.add(id);
                    }
                }
            }
        } catch (Exception e) {

        }
        return ids;
    }

    private void loadProducts(Set<String> ids) {
        // The id set is sent as a JSON array string such as ["1234567890","2345678901"]. HashSet
        // order is unspecified, so the array order can vary between calls.
        ApiManager.getInstance().getService().getProductsByIds(JSON.toJSONString(new ArrayList<String>(ids)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Product>>>() {
                    @Override
                    public void call(Response<List<Product>> response) {
                        // On success the cart products replace whatever the list held, including
                        // the favourites, and the web view is taken out of the layout. On error
                        // only the loading view is dismissed.
                        adapter.setData(response.data);
                        binding.loadingView.dismiss();
                        binding.webView.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        binding.loadingView.dismiss();
                    }
                });
    }

    private void openCart() {
        // The empty layout is hidden first, since cart products may fill the list.
        binding.emptyLayout.setVisibility(View.GONE);
        if (App.getInstance().user == null) {
            ToastUtils.show("登录中...");
            // After login the callback re-enters openCart, which checks App's user again rather
            // than using the user passed in.
            new LoginHelper().login(new CompleteCallback<User>() {
                @Override
                public void onComplete(User user) {
                    openCart();
                }
            });
        } else {
            // This loading view is dismissed later by ScriptBridge.show or loadProducts.
            binding.loadingView.showLoading();
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
            alibcTaokeParams.setPid("mm_00000000_00000000_000000000");
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
            AlibcBasePage page = new AlibcMyCartsPage();
            // The cart page is loaded into this activity's own web view, which is what lets the
            // later script read its html. The trade callbacks are not used; product ids come only
            // from the html capture.
            AlibcTrade.show(this, binding.webView, new WebViewClient(), new WebChromeClient(), page, alibcShowParams, null, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {

                }

            });
            // The capture is timed from this call, not from the page finishing its load.
            scheduleHtmlCapture();
        }
    }

    // hands the loaded cart page html back to the script bridge once it had time to render
    private void scheduleHtmlCapture() {
        // After 4000 ms the page body is passed to ScriptBridge.show (API 17 on). If the cart has
        // not rendered by then, no ids are found and loading is simply dismissed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A javascript: URL runs the script inside the page currently loaded. It passes
                // the whole body html as the single argument to the bridge's show.
                binding.webView.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
            }
        }, 4000);
    }

    private void loadFavorites() {
        binding.loadingView.showLoading();
        new AsyncTask<Void, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(Void... voids) {
                // Runs on a worker thread. onPostExecute then updates the views on the UI thread.
                return PreferenceUtils.getFavorites();
            }

            @Override
            protected void onPostExecute(List<Product> products) {
                binding.loadingView.dismiss();
                // When there are no favourites, the empty layout is shown and the adapter keeps
                // its initial data.
                if (CommonUtils.isEmpty(products)) {
                    showEmptyState();
                } else {
                    adapter.setData(products);
                }
            }
        }.execute();
    }

    private void showEmptyState() {
        binding.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can track each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
