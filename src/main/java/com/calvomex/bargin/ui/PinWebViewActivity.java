/*
 * Shows a web page from the "url" extra. The "title" extra, or a fixed fallback, is the title
 * until the page supplies its own. setupWebView creates the WebView, attaches it to the container,
 * configures it and loads pageUrl. PinWebViewClient then drives the loading overlay and the title,
 * and decides for each link whether to let it load, reload the start page, pass it to an external
 * app or rewrite it. The title-bar back button and the Back key both use goBackOrFinish, which
 * steps back through the page history before closing.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvomex.bargin.R;
import com.calvomex.bargin.databinding.ActivityWebviewBinding;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PinWebViewActivity extends BaseFragmentActivity {

	private WebView webView;
	/**
	 * Start address from the intent. The link rules reload it when the site's index or coupon page
	 * is requested.
	 */
	private String pageUrl = "";
	private ActivityWebviewBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageUrl = getIntent().getStringExtra("url");
		binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
		String title = getIntent().getStringExtra("title");
		if (!CommonUtils.isEmpty(title)) {
			binding.titleBar.appTitle.setText(title);
		} else {
			binding.titleBar.appTitle.setText("拼多多");
		}
		binding.titleBar.back.setVisibility(View.VISIBLE);
		binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
		setupWebView();
	}

	private void setupWebView() {
		// The WebView is built on the application context rather than this activity and added to
		// the container in code. onDestroy empties the container again and destroys it.
		WebView webView = new WebView(App.getInstance());
		webView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		binding.webViewContainer.addView(webView);
		binding.loadingView.setBackgroundColor(Color.WHITE);

		webView.setWebViewClient(new PinWebViewClient());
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

		webView.loadUrl(pageUrl);
		// The field is set only after loading starts; goBackOrFinish and onDestroy read it.
		this.webView = webView;
	}

	/**
	 * Closes the activity only when the WebView has no earlier page to return to.
	 */
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the key-down of Back is consumed here. Its key-up and every other key go to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private class PinWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView webView, String url) {
			binding.loadingView.dismiss();
			// Any non-empty document title replaces the current title, so the intent title shows
			// only until the first page finishes.
			String title = webView.getTitle();
			if (!CommonUtils.isEmpty(title)) {
				binding.titleBar.appTitle.setText(title);
			}
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			// The overlay appears at every page start, including navigations that the link rules
			// let through.
			binding.loadingView.showLoading();
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			// Both error callbacks only hide the overlay and leave the page as the engine shows
			// it.
			binding.loadingView.dismiss();
		}

		@Override
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
				webResourceError) {
			super.onReceivedError(webView, webResourceRequest, webResourceError);
			binding.loadingView.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Returning true stops the WebView from loading the url itself. Because isHandle
			// starts true, links with the first scheme prefix tested, and any url containing the
			// download page name, are dropped without navigating. Only the final else branch
			// defers to the default.
			boolean isHandle = true;

			// 下载页面不打开
			if (!url.startsWith("pinduoduo:") && !url.startsWith("https://mobile.yangkeduo.com/download.html")
					&& !url.contains("download.html")) {
				if (url.startsWith("https://mobile.yangkeduo.com/index.html")
						|| url.startsWith("https://mobile.yangkeduo.com/coupons.html")) {
					// A request for the index or coupon page reloads the start address instead.
					webView.loadUrl(pageUrl);
				} else {
					// The login toast is posted to the UI thread. The url still goes on to the
					// checks below, so a login page normally reaches the default branch.
					if (url.contains("login.html")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLong("登录后才可以看信息哦~");
							}
						});
					}
					// The payment link is passed to an external app through ACTION_VIEW only when
					// isWeixinInstalled finds that app. Otherwise that method has already shown a
					// toast, and the link is dropped.
					if (url.startsWith("weixin://wap/pay")) {
						if (isWeixinInstalled()) {
							binding.loadingView.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					} else if (url.contains("goods_id") && !url.contains("_oc_pid")) {
						webView.loadUrl(url + "&_oc_pid=YOUR_PDD_PID&duoduo_type=2&_oc_duoduo_type=2");
					} else {
						isHandle = super.shouldOverrideUrlLoading(webView, url);
					}
				}
			}
			return isHandle;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
			return super.shouldInterceptRequest(webView, webResourceRequest);
		}

	}

	/**
	 * Looks through every installed package for the name com.tencent.mm, ignoring case. If there
	 * is no match or the list is null, it shows a toast before returning false.
	 */
	private boolean isWeixinInstalled() {
		PackageManager pm = App.getInstance().getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				if (packageName.equalsIgnoreCase("com.tencent.mm")) {
					return true;
				}
			}
		}
		ToastUtils.showLong("安装微信客户端后在可以微信支付哦~");
		return false;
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
		// The WebView is taken out of the container before it is destroyed.
		super.onDestroy();
		binding.webViewContainer.removeAllViews();
		webView.destroy();
	}
}
