/*
 * Static helpers shared across the app: checks for empty values, text and money formatting,
 * request signing, device and version data, and small Android UI shortcuts. sign is the piece the
 * server side depends on. Both updateScore here and LoginHelper pair a millisecond timestamp with
 * sign(time, value), and getDeviceId supplies the value LoginHelper signs. openRatingPage sets
 * App's showCommentRedPacket flag, which other screens read. Most helpers reach the app through
 * App.getInstance, so they need the Application to be created first.
 */
package com.calvomex.bargin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.WebViewActivity;
import com.calvomex.bargin.urls.UrlConstants;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommonUtils {

    /**
     * True for null, an empty String, an empty Collection and an empty Map.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            return ((String) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        // Any other type counts as non-empty, an empty array or a 0 included.
        return false;
    }

    public static String formatMoney(float money) {
        // Rounds to two decimals in the default locale, e.g. 3.456f gives "3.46" and 5f gives
        // "5.00".
        return String.format("%.2f", money);
    }

    /**
     * Drops the HTML tags of a title, e.g. the search page's <span class=H>..</span> highlights.
     */
    public static String formatTitle(String title) {
        // Removes everything from a "<" through the next ">": "a<span class=H>b</span>c" becomes
        // "abc". A null title throws NullPointerException.
        return title.replaceAll("<[^>]*>", "");
    }

    /**
     * The number, or -1 when the text is not one.
     */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Long.parseLong throws NumberFormatException for null too, so null, "" and "abc" all
            // give -1, the same as the text "-1".
            return -1;
        }
    }

    /**
     * Lowercase hex MD5 of time + value + "bargin", the signature the server checks.
     */
    public static String sign(String time, String value) {
        try {
            // A null value is hashed as "", so sign(t, null) equals sign(t, ""). The Java platform
            // must support both MD5 and UTF-8, so the catch below is only a wrapper.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((time + (value == null ? "" : value) + "bargin").getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns the signed byte into 0 to 255, so a byte -1 prints as "ff";
                // %02x pads to two digits, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ANDROID_ID, or else a random id kept in the preferences ("device_id").
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(App.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The stored fallback is consulted only when ANDROID_ID is null or empty; once created, it
        // is returned again on later calls instead of a new UUID.
        if (isEmpty(id)) {
            id = (String) PreferenceUtils.get("device_id");
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceUtils.put("device_id", id);
            }
        }
        return id;
    }

    public static int getVersionCode() {
        try {
            App app = App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found. openRatingPage compares this value against its
            // stored version.
            return 0;
        }
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose soft keyboard is closed, so pass a view
        // that is attached to that window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void log(String msg) {
        Log.d("bargin", msg);
    }

    /**
     * Sets a static field to null by reflection; any failure is ignored.
     */
    public static void clearStaticField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // The first null is the instance, which a static field ignores. A primitive field
            // rejects null, and that exception is swallowed like any other.
            field.set(null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Adds score to the user's account on the server (type 0: the daily sign-in). The callback
     * gets the whole reply on the main thread; on a network error it is not called.
     */
    public static void updateScore(int score, int type, long pid,
                                   final CompleteCallback<Response<User>> callback) {
        String uid = App.getInstance().uid;
        String time = String.valueOf(System.currentTimeMillis());
        // The same time string goes both into the request and into the signature of uid, so the
        // server can match the two; a null uid is signed as "".
        ApiManager.getInstance().getService().updateScore(uid, score, type, pid, time, sign(time, uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<User>>() {
                    @Override
                    public void call(Response<User> response) {
                        callback.onComplete(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Shows the config's tip text in a dialog.
     */
    public static void showTip(Activity activity) {
        // A null listener on the positive button means a tap only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(App.getInstance().config.tip)
                .setPositiveButton("知道了", null)
                .show();
    }

    public static void openAlipay() {
        App app = App.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        // getLaunchIntentForPackage gives null when that package isn't installed, which is the
        // case the toast covers.
        if (intent == null) {
            ToastUtils.show("请先安装支付宝");
            return;
        }
        // Needed because the activity is started from the Application context, which is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Opens the app's page in the market. Rating earns the comment red packet (MainActivity
     * opens it) unless the one of this version was claimed already ("comment_version").
     */
    public static void openRatingPage() {
        App app = App.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
            // The flag is set only after startActivity succeeded. The stored default is -1, so a
            // version that never claimed the packet always differs: stored 5 against current 6
            // sets it, stored 6 against 6 doesn't.
            if (PreferenceUtils.get("comment_version", -1) != getVersionCode()) {
                app.showCommentRedPacket = true;
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("请先安装应用市场");
        }
    }

    /**
     * Opens the customer service page in WebViewActivity.
     */
    public static void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // currentUrl is used as the prefix exactly as it is; "service.html" is appended directly.
        intent.putExtra("url", UrlConstants.currentUrl + "service.html");
        intent.putExtra("title", "联系客服");
        activity.startActivity(intent);
    }
}
