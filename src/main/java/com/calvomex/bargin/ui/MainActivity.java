/*
 * Hosts the app's bottom-tab shell. On creation it sizes the tab icons from the screen width and
 * requests the remote config. Only once a usable config arrives does it build the five tabs, show
 * the first fragment and possibly overlay a popup ad. Tab state lives in three maps keyed by radio
 * button id (icon pair, button, title), plus the selected button and its id; initTabs fills them
 * before attaching the change listener, so every tab change finds them ready. Config and category
 * replies are stored on the shared App instance for other screens to read. Back exits the process
 * only on a second press within two seconds.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvomex.bargin.R;
import com.calvomex.bargin.anim.Direction;
import com.calvomex.bargin.anim.ViewAnimator;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.bean.Config;
import com.calvomex.bargin.bean.CustomAd;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.MainActivityBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.fragment.BrandFragment;
import com.calvomex.bargin.ui.fragment.MainFragment;
import com.calvomex.bargin.ui.fragment.PerferenceFragment;
import com.calvomex.bargin.ui.fragment.TabGuangFragment;
import com.calvomex.bargin.ui.fragment.UserCenterFragment;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseFragmentActivity {

    private MainActivityBinding binding;
    /**
     * Zero makes the first back press always show the hint, since the elapsed time since zero far
     * exceeds two seconds.
     */
    private long lastBackPressTime = 0;
    /**
     * icon大小
     */
    private int iconSize = 56;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // iconSize is set here, before the asynchronous config reply can build the tabs that use
        // it.
        initScreenSize();
        loadConfig();
        binding.layoutTitle.searchButton.setVisibility(View.VISIBLE);
        binding.layoutTitle.searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search stays inert until a config has loaded, the same condition that gates
                // building the tabs.
                if (App.getInstance().config == null) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // A tap on the loading view's retry state re-runs the whole config request.
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadConfig();
            }
        });
        // Categories are requested alongside the config and do not wait for it.
        loadCategories();

    }


    /**
     * Counts config attempts since the last success; a success resets it to 0.
     */
    private int retryCount;
    /** The config request in flight, given up at onDestroy. */
    private Subscription configSubscription;

    private void loadConfig() {
        // After five unsuccessful attempts only the retry text changes; the request below is still
        // sent.
        if (retryCount >= 5) {
            binding.loadingView.setRetryText("亲，开发GG正在努力修复中，请稍后再试...");
        }
        binding.loadingView.setBackgroundColor(Color.WHITE);
        binding.loadingView.showLoading();
        // The request runs on the IO scheduler and its reply is delivered on the main thread, so
        // both callbacks may touch views directly; uid and mode are sent as strings by appending
        // an empty string.
        configSubscription = ApiManager.getInstance().getService().getConfig(CommonUtils.getDeviceId(), App.getInstance().uid + "", App.getInstance().mode + "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Config>>() {
                @Override
                public void call(Response<Config> response) {
                    // Incremented before the check so that an unusable reply also counts as an
                    // attempt.
                    retryCount++;
                    // A reply is usable only with code 200, non-null data and at least one
                    // feature; MainCategoryActivity later looks up its feature in this list.
                    if (response.code != 200 || response.data == null
                        || CommonUtils.isEmpty(response.data.features)) {
                        binding.loadingView.showRetry();
                        return;
                    }
                    retryCount = 0;
                    App.getInstance().config = response.data;
                    App.getInstance().cachePages = response.data.cachePages;
                    // Mode is only ever switched to 1 and persisted; a reply with any other mode
                    // leaves the current mode as it is.
                    if (response.data.mode == 1) {
                        App.getInstance().mode = 1;
                        PreferenceUtils.put("mode", response.data.mode);
                    }
                    binding.loadingView.dismiss();
                    initTabs();
                    PreferenceUtils.put("launcher", response.data.launcher);
                    // showPopupAd reads the config stored above, so it must run after that
                    // assignment.
                    showPopupAd();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    binding.loadingView.showRetry();
                    // A thrown error counts as an attempt just like an unusable reply.
                    retryCount++;
                }
            });
    }

    /**
     * tab icon
     */
    private SparseArray<int[]> tabIcons = new SparseArray<int[]>();
    /**
     * tab 按钮
     */
    private Map<Integer, RadioButton> tabButtons = new HashMap<Integer, RadioButton>();
    /**
     * tab 文字
     */
    private SparseArray<String> tabTitles = new SparseArray<String>();
    /**
     * 当前选中
     */
    private RadioButton selectedTab;
    private int selectedTabId;

    /**
     * 初始化tab
     */
    private void initTabs() {
        // Each icon pair holds the unselected drawable at index 0 and the selected one at index 1;
        // updateTabIcons and switchTabSelection rely on that order.
        int[] icons = new int[] {R.mipmap.icon_main_normal, R.mipmap.icon_main_pressed};
        tabIcons.put(R.id.main, icons);
        tabButtons.put(R.id.main, binding.main);
        tabTitles.put(R.id.main, getString(R.string.app_name));

        icons = new int[] {R.mipmap.tab_coutique_gray, R.mipmap.tab_coutique_pink};
        tabIcons.put(R.id.play, icons);
        tabButtons.put(R.id.play, binding.play);
        tabTitles.put(R.id.play, "逛逛");

        icons = new int[] {R.mipmap.icon_perference_normal, R.mipmap.icon_perference_pressed};
        tabIcons.put(R.id.preference, icons);
        tabButtons.put(R.id.preference, binding.preference);
        tabTitles.put(R.id.preference, "心选");

        icons = new int[] {R.mipmap.icon_brand_gray, R.mipmap.icon_brand_red};
        tabIcons.put(R.id.brand, icons);
        tabButtons.put(R.id.brand, binding.brand);
        tabTitles.put(R.id.brand, "品牌");

        icons = new int[] {R.mipmap.tab_user_normal, R.mipmap.tab_user_pressed};
        tabIcons.put(R.id.user_center, icons);
        tabButtons.put(R.id.user_center, binding.userCenter);
        tabTitles.put(R.id.user_center, "我的");

        // The main tab's fragment is shown directly rather than through onTabChecked, so no page
        // event is logged for it at startup.
        setFragmentContainerId(R.id.content_container);
        showFragmentInContainer(R.id.content_container, MainFragment.newInstance());
        selectedTab = tabButtons.get(R.id.main);
        selectedTab.setTextColor(getResources().getColor(R.color.main_color));
        selectedTabId = R.id.main;
        updateTabIcons();
        // The listener is attached only after selectedTab and selectedTabId are set, so the first
        // change has a previous tab to reset.
        binding.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                onTabChecked(checkedId);

            }
        });

    }

    /**
     * 更新tab icon
     */
    private void updateTabIcons() {
        // The main tab gets its selected icon and every other tab its unselected one, matching the
        // starting selection set in initTabs.
        Set<Map.Entry<Integer, RadioButton>> entries = tabButtons.entrySet();
        for (Map.Entry<Integer, RadioButton> radioButtonEntry : entries) {

            // setCompoundDrawables draws with the drawable's own bounds, so each icon needs
            // explicit bounds; this scales every icon to an iconSize square.
            Rect r = new Rect(0, 0, iconSize, iconSize);
            int iconId = 0;
            if (radioButtonEntry.getKey() == R.id.main) {
                iconId = tabIcons.get(radioButtonEntry.getKey())[1];
            } else {
                iconId = tabIcons.get(radioButtonEntry.getKey())[0];
            }
            Drawable drawable = getResources().getDrawable(iconId);
            drawable.setBounds(r);
            radioButtonEntry.getValue().setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * tab点击触发方法
     */
    private void onTabChecked(int tabWhichChecked) {
        // Every tab change creates a new fragment instance and logs its page event.
        Fragment tabFragment = createTabFragment(tabWhichChecked);
        showFragmentInContainer(R.id.content_container, tabFragment);
        switchTabSelection(tabWhichChecked);
        binding.layoutTitle.appTitle.setText(tabTitles.get(tabWhichChecked));
        // The user-center tab hides the title bar; every other tab shows it.
        if (tabWhichChecked == R.id.user_center)
            findViewById(R.id.layout_title).setVisibility(View.GONE);
        else
            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
    }

    private void switchTabSelection(int whichChecked) {
        RadioButton radioButton = tabButtons.get(whichChecked);
        // Choosing the tab that is already selected leaves icons and colours unchanged.
        if (radioButton == selectedTab)
            return;

        Rect r = new Rect(0, 0, iconSize, iconSize);
        // The old tab gets its index-0 icon and default text colour, and the new tab gets its
        // index-1 icon and main colour; the fields are then updated so the next switch knows which
        // tab to reset.
        int iconId = tabIcons.get(selectedTabId)[0];
        Drawable drawable = getResources().getDrawable(iconId);
        drawable.setBounds(r);
        selectedTab.setCompoundDrawables(null, drawable, null, null);

        iconId = tabIcons.get(whichChecked)[1];
        r = new Rect(0, 0, iconSize, iconSize);
        drawable = getResources().getDrawable(iconId);
        drawable.setBounds(r);
        radioButton.setCompoundDrawables(null, drawable, null, null);
        radioButton.setTextColor(getResources().getColor(R.color.main_color));

        selectedTab.setTextColor(getResources().getColor(R.color.default_text_color));

        selectedTab = radioButton;
        selectedTabId = whichChecked;
    }

    private void initScreenSize() {
        Point point = CommonUtils.getScreenSize(getApplicationContext());
        int width = point.x;
        // Icons are 5.2% of the screen width; for example, 1080 px gives 1080 × 0.052 = 56.16,
        // truncated to 56.
        iconSize = (int) (width * 0.052f);
        App.getInstance().isStartMainActivity = true;
    }

    /**
     * 创建对应的fragment
     */
    private Fragment createTabFragment(int whichChecked) {
        Fragment fragment = null;
        if (whichChecked == R.id.main) {
            MobclickAgent.onEvent(this, "new_main_page");
            fragment = MainFragment.newInstance();
        } else if (whichChecked == R.id.play) {
            MobclickAgent.onEvent(this, "new_play_page");
            fragment = TabGuangFragment.newInstance();
        } else if (whichChecked == R.id.preference) {
            MobclickAgent.onEvent(this, "new_preference_page");
            fragment = PerferenceFragment.newInstance();
        } else if (whichChecked == R.id.brand) {
            MobclickAgent.onEvent(this, "new_brand_page");
            fragment = BrandFragment.newInstance();
        } else if (whichChecked == R.id.user_center) {
            MobclickAgent.onEvent(this, "new_user_center_page");
            fragment = UserCenterFragment.newInstance();
        } else {
            // An unknown id falls back to the main fragment without logging any event.
            fragment = MainFragment.newInstance();
        }

        return fragment;

    }

    private void loadCategories() {
        ApiManager.getInstance().getService().getCategories("dapai_cate").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response<List<Category>>>() {
                @Override
                public void call(Response<List<Category>> response) {
                    if (!CommonUtils.isEmpty(response.data)) {
                        // Categories are appended to the shared list rather than replacing it, and
                        // only when the reply holds at least one.
                        App.getInstance().brandHotCats.addAll(response.data);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failure is only logged; the shared list keeps whatever it held.
                    throwable.printStackTrace();
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The red packet screen opens on every resume while showCommentRedPacket is set and the
        // config's activity type is 101; the null checks cover the time before the config arrives.
        if (App.getInstance().config != null && App.getInstance().config.activity != null) {
            if (App.getInstance().showCommentRedPacket
                && App.getInstance().config.activity.type == 101) {
                Intent intent = new Intent(this, RedPacketActivity.class);
                intent.putExtra("type", App.getInstance().config.activity.type);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent config request is held; unsubscribing stops its callbacks from
        // running after the activity is destroyed.
        if (configSubscription != null) {
            configSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint; a second press at t + 1500 ms exits,
            // while one at t + 2500 ms shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.show("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes every back press, so the default back handling never
            // finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share library so that flows it started receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showPopupAd() {
        if (App.getInstance().config == null)
            return;
        final CustomAd ad = App.getInstance().config.popAd;
        if (ad == null)
            return;
        // Only the day of the month is compared, so the 5th of one month matches the 5th of the
        // next.
        final int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (App.getInstance().days == days) {
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.main_popup_adview, null);
        // The overlay fills the content root; both the close button and the image remove it from
        // android.R.id.content, the parent that addContentView attaches it to.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView img = (ImageView) view.findViewById(R.id.main_popup_adimg);
        int width = CommonUtils.getScreenSize(MainActivity.this).x;
        // The image is 70% of the screen width and width / rate tall; for example, a 1080 px
        // screen gives 756 px wide, and a rate of 1.5 gives 504 px tall.
        width = (int) (width * 0.7f);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width / ad.rate);
        img.setLayoutParams(lp);
        ViewAnimator.builder((ViewGroup) view).setDuration(500).setDelay(100).setOffset(200).setDirection(Direction.FORWARD)
            .setAnimation(this, R.anim.fadeup).build();
        ImageLoader.display(ad.pic, img);
        view.findViewById(R.id.main_popup_close_adimg).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewGroup content =
                        (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    content.removeView(view);
                }
            });
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only tapping the image stores the day; closing the ad stores nothing.
                PreferenceUtils.put("open_ad_days", days);
                ViewGroup content =
                    (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                content.removeView(view);
                // A non-empty cid is parsed as a product id and opens the product detail screen;
                // otherwise the ad's url and title open in the web view.
                if (!CommonUtils.isEmpty(ad.cid)) {
                    Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    Product product = new Product(Long.parseLong(ad.cid));
                    bundle.putParcelable("product", product);
                    bundle.putBoolean("coupon", App.getInstance().config.showCoupon);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("url", ad.url);
                    intent.putExtra("title", ad.title);
                    startActivity(intent);
                }
            }
        });
    }
}
