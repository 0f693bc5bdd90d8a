/*
 * Shows a sign-in web page and turns a constellation request into a score award. initWebView
 * configures the WebView, attaches SignWebViewClient and loads the configured signUrl. When a
 * request matches the constellation prefix, the client answers it with text fetched from the app's
 * own endpoint and calls fetchLuckNum. fetchLuckNum fetches the same URL on a worker thread and
 * reads data.luckNum. Back on the UI thread, requestSign submits the score and handleSignResult
 * updates the shared App user. Back presses walk the WebView history before closing.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.databinding.SignBinding;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.HttpUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SignActivity extends BaseFragmentActivity {

    private SignBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(getApplication(), "new_sign_page");

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign);

        initWebView();

        binding.titleBar.appTitle.setText("星座签到");
        binding.titleBar.getRoot().setBackgroundColor(Color.parseColor("#1A0734"));
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Back steps through pages visited inside the WebView. Only when its history is empty does the
     * activity close.
     */
    private void goBack() {
        if(binding.webView.canGoBack()){
            binding.webView.goBack();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed, and returning true stops the default
        // finish. Other keys fall through to the superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("all")
    private void initWebView() {
        // The client is set before loadUrl below, so the first page load already goes through
        // SignWebViewClient's interception and loading-view handling.
        binding.webView.setWebViewClient(new SignWebViewClient());

        binding.webView.requestFocusFromTouch();
        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Every visit fetches the page afresh instead of serving it from the WebView cache.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setLoadWithOverviewMode(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setAppCacheEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hide the on-screen zoom buttons while keeping pinch zoom
            try {
                // The method is looked up by name, and any failure is swallowed, leaving the
                // default zoom controls in place.
                Method m = WebSettings.class.getDeclaredMethod("setDisplayZoomControls",
                        new Class[] { Boolean.TYPE });
                m.setAccessible(true);
                m.invoke(settings, false);
            } catch (Exception e) {
            }
        }

        binding.webView.loadUrl(App.getInstance().config.signUrl);

        // Cleared by onPageFinished or by either error callback of SignWebViewClient, so a failed
        // load does not leave the spinner up.
        binding.loadingView.showLoading();
    }

    private class SignWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            binding.loadingView.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // WebView calls this on a background thread, so HttpUtils.get blocks that thread
            // rather than the UI. For other URLs the superclass default lets the WebView load them
            // itself.
            WebResourceResponse response;
            // The constellation page is answered from the app's own endpoint, which also drives the sign-in reward
            if (url.startsWith("https://activity.m.duiba.com.cn/signactivity/constellation")) {
                MobclickAgent.onEvent(App.getInstance(), "new_click_sign");

                // Skips the 18 characters of "constellationType=" to land on the value. For
                // "...constellationType=3&x=1", params is "3&x=1" and the split below keeps "3".
                String params = url.substring(url.indexOf("constellationType") + 18);
                String type = params.split("&")[0];
                String request = "http://app-api.example//aitao/api/tao/v1/constellation?type="
                        + type;

                String result = HttpUtils.get(request);
                ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
                fetchLuckNum(request);

                // The fetched text becomes the page's response, with empty MIME type and encoding;
                // getBytes() uses the platform default charset.
                response = new WebResourceResponse("", "", in);
            } else {
                response = super.shouldInterceptRequest(view, url);
            }

            return response;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            binding.loadingView.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            binding.loadingView.dismiss();
        }
    }

    /**
     * Repeats the endpoint request on its own thread and posts back to the UI thread. optInt
     * yields 0 when data lacks luckNum. A missing data object or unparsable JSON lands in the
     * catch, which shows the retry toast without signing.
     */
    private void fetchLuckNum(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtils.get(url);
                    final int luckNum = new JSONObject(result).getJSONObject("data").optInt("luckNum");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestSign(luckNum);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("签到异常，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    private void requestSign(int luckNum) {
        // A luckNum of 0, which includes a missing one, becomes 1, so the award is never zero: 0
        // gives 1 and 5 stays 5.
        final int score = luckNum == 0 ? luckNum + 1 : luckNum;
        // The score is passed on with the fixed arguments 0 and -1. The callback hands the server
        // reply to handleSignResult.
        CommonUtils.updateScore(score, 0, -1, new CompleteCallback<Response<User>>() {
            @Override
            public void onComplete(Response<User> result) {
                handleSignResult(result, score);
            }
        });
    }

    /**
     * Code -101 only shows a retry toast. Code -102 keeps the current user object but marks it
     * signed. Any other code replaces App's user with response.data and shows the awarded score.
     */
    private void handleSignResult(Response<User> response, int score) {
        if(response.code == -101){
            ToastUtils.show("签到异常，请重试");
        }else if(response.code == -102){
            ToastUtils.show("今天已经签到了哦，明天再来吧~");
            App.getInstance().user.sign = true;
        }else{
            ToastUtils.show("今日获得"+score+"枚幸运币");
            App.getInstance().user = response.data;
        }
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

}
