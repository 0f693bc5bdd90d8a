package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.calvomex.bargin.ui.WebViewActivity;

import java.util.Map;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: opens Taobao's pages as
 * plain web pages. No trade is made here, so the callback is never called.
 */
public class AlibcTrade {

    /** Loads the page into the given WebView with the given clients. */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcBasePage page,
                           AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
        return 0;
    }

    /** Opens the page in the app's WebViewActivity. */
    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                         AlibcTaokeParams taokeParams, Map<String, String> exParams,
                         AlibcTradeCallback callback) {
        // showParams, taokeParams, exParams and callback are ignored, unlike the SDK, which uses
        // the show params to choose how the page opens.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", page.getUrl());
        intent.putExtra("title", "淘宝");
        activity.startActivity(intent);
    }
}
