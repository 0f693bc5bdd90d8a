/*
 * Opens the user's order list page from the Alibaba Baichuan trade SDK inside a WebView and logs
 * the page's HTML about once a second. initWebView sets up the title bar and WebView settings and
 * registers JsBridge as window.handler. It then opens the order page with AlibcTrade.show and
 * starts scheduleSync. scheduleSync and messageHandler form a loop: each call queues a delayed
 * script that passes document.body.innerHTML to JsBridge.show, plus a delayed message whose
 * handling calls scheduleSync again. onDestroy clears the handler to end the loop. Back presses
 * step through the web history before the screen closes.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.calvomex.bargin.R;
import com.calvomex.bargin.databinding.OrderBinding;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class OrdersActivity extends BaseFragmentActivity {

    private OrderBinding binding;

    /**
     * Every message, whatever its what value, starts another one-second cycle. The handler is
     * bound to the thread that creates the activity, the main thread, so its runnables may touch
     * the WebView.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scheduleSync();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order);
        initWebView();
    }

    private void initWebView() {
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.appTitle.setText("我的订单");
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        binding.webView.setWebViewClient(new OrderWebViewClient());
        binding.webView.requestFocusFromTouch();
        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setPluginState exists only from API 8 on, so the call is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        // The name handler must match the window.handler.show call that scheduleSync injects, or
        // the HTML read fails silently inside the page.
        binding.webView.addJavascriptInterface(new JsBridge(), "handler");

        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Called by reflection on API 11 and up to hide the on-screen zoom buttons while
                // pinch zoom from setBuiltInZoomControls keeps working. If the lookup or call
                // fails, the default buttons remain.
                Method method = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", boolean.class);
                method.setAccessible(true);
                method.invoke(settings, false);
            } catch (Exception e) {
                // ignored when the method is unavailable
            }
        }


        AlibcMyOrdersPage page = new AlibcMyOrdersPage(0, false);

        AlibcTaokeParams params = new AlibcTaokeParams();
        params.setPid("YOUR_TAOKE_PID");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, false);
        // Reads the cached App user's totalMoney, so a user must be cached when this screen opens;
        // the hint appears only when the total is above 0.3.
        if (App.getInstance().user.totalMoney > 0.3f) {
            ToastUtils.showLong("点击订单才能同步订单，同步成功后才有订单红包哦");
        }
        // The page loads into this activity's WebView with a new OrderWebViewClient. The callback
        // only shows a success or failure toast and ignores the result object, code and message.
        AlibcTrade.show(this, binding.webView, new OrderWebViewClient(), new WebChromeClient(), page, showParams, params, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                ToastUtils.showShort("支付成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showShort("支付失败");
            }
        });

        // Starts the polling loop; the first HTML read happens about one second after setup.
        scheduleSync();
    }

    // Reads the page HTML after a second and schedules the next read via the handler.
    private void scheduleSync() {

        // Both posts use the same 1000 ms delay on one handler. The script runnable is queued
        // first, so each read runs before the message that schedules the next cycle. Without the
        // message, the loop would stop after a single read.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.webView.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
            }
        }, 1000);

        messageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, so the loop ends and no script
        // is sent to a destroyed WebView. This runs before super.onDestroy.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of Back is consumed here; other keys and actions fall through to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBackOrFinish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        // Shared by the title bar back button and the hardware Back key, so both step back through
        // web pages before closing the screen.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Page script calls show through window.handler. WebView runs such calls on a background
     * thread, not the main thread, and this one only logs the string it receives.
     */
    class JsBridge {

        @JavascriptInterface
        public void show(String html) {
            CommonUtils.log(html);
        }
    }

    /**
     * Each override defers to the default behaviour, so links load inside this WebView as a plain
     * WebViewClient would load them.
     */
    class OrderWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
