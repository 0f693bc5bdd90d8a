/*
 * Checks that SignActivity loads the config's signUrl and that its WebViewClient answers
 * intercepted sign-page requests itself with JSON. The first request of the day signs in with a
 * toast. StubServer, a config and a logged-in uid must all be in place before the activity is
 * built. body() reads an intercepted response into a UTF-8 string for JSONObject.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.LoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private static String body(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read() returns -1 at end of stream.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        // Decoding as UTF-8 lets the Chinese names compare equal.
        return out.toString("UTF-8");
    }

    @Test
    public void interceptedConstellationPageSignsInOncePerDay() throws Exception {
        StubServer.start();
        final App app = App.getInstance();
        app.config = ApiManager.getInstance().getService()
                .getConfig(CommonUtils.getDeviceId(), "", "0").toBlocking().first().data;
        new LoginHelper().login(new CompleteCallback<User>() {
            @Override
            public void onComplete(User user) {
            }
        });
        // LoginHelper reports through an empty callback, so the wait polls App's uid instead.
        StubServer.waitUntil(() -> app.uid != null);

        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        String signUrl = app.config.signUrl;
        assertEquals(signUrl, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The intercepted response carries a data object with the sign name and luckNum; luckNum
        // is kept to match the toast text.
        JSONObject page = new JSONObject(body(client.shouldInterceptRequest(webView, signUrl)));
        assertEquals("狮子座", page.getJSONObject("data").getString("name"));
        final int luckNum = page.getJSONObject("data").getInt("luckNum");
        // The toast arrives asynchronously and names the same luckNum the page returned.
        StubServer.waitUntil(() -> ("今日获得" + luckNum + "枚幸运币").equals(ShadowToast.getTextOfLatestToast()));

        // A second request on the same day is ignored apart from its toast, which says the user
        // has already signed.
        client.shouldInterceptRequest(webView, signUrl);
        StubServer.waitUntil(() -> "今天已经签到了哦，明天再来吧~".equals(ShadowToast.getTextOfLatestToast()));

        // the type may also be the address's last parameter
        final int toasts = ShadowToast.shownToastCount();
        // Here constellationType is the last parameter, and 7 maps to a different name. Any new
        // toast ends the wait, since its text is not checked.
        String typeLast = "https://activity.m.duiba.com.cn/signactivity/constellation?dbnewopen&constellationType=7";
        page = new JSONObject(body(client.shouldInterceptRequest(webView, typeLast)));
        assertEquals("天秤座", page.getJSONObject("data").getString("name"));
        StubServer.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }
}
