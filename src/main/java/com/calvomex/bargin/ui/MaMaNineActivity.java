/*
 * Shows the curated-goods tab screen. It follows the same flow as MaMaCommonActivity, but the type
 * is fixed to "supper" and the url is fixed to URL_SUPPER from App's config. refresh first asks
 * for shared data keyed by "supper0" and builds the pager from it on a 200 code. Otherwise it
 * loads page 1 of URL_SUPPER and caches the result in App. Any failure shows the retry view, and
 * tapping it repeats the whole chain.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.MaMaCommonPageAdapter;
import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.bean.MaMaResponse;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.ShareData;
import com.calvomex.bargin.databinding.RankBinding;
import com.calvomex.bargin.net.ApiManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MaMaNineActivity extends BaseFragmentActivity {
    private RankBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rank);
        setupViews();
        refresh();
    }

    private void setupViews() {
        binding.title.appTitle.setText("好货精选");
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A tap on the retry view runs refresh again, starting from the shared data.
        binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void setupPager(List<Feature> features) {
        // Each page gets the same config URL and the type "supper" that this activity uses for its
        // own requests.
        MaMaCommonPageAdapter adapter = new MaMaCommonPageAdapter(getSupportFragmentManager(),
                features, App.getInstance().config.URL_SUPPER, "supper");
        binding.viewPager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewPager);
        // The limit equals the feature count, so every page stays in memory once it has been
        // created.
        binding.viewPager.setOffscreenPageLimit(features.size());
    }

    private void loadFeatures() {
        // The "{page}" placeholder in the config URL is replaced with "1", so only the first page
        // is fetched here.
        String url = App.getInstance().config.URL_SUPPER.replace("{page}", "1");
        ApiManager.getInstance().getService().load(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MaMaResponse>() {
                    @Override
                    public void call(MaMaResponse response) {
                        // failed comes from the response body. It shows the retry view and logs
                        // the failure event, while a network error below only shows retry.
                        if (response.failed) {
                            binding.loadingLayout.setRetryText("加载失败，开发GG正在努力修复中...");
                            binding.loadingLayout.showRetry();
                            MobclickAgent.onEvent(App.getInstance(), "new_mama_load_failed");
                        } else {
                            binding.loadingLayout.dismiss();
                            MobclickAgent.onEvent(App.getInstance(), "new_mama_load_success");
                            List<Feature> features = response.features;
                            setupPager(features);
                            // The response is cached under "supper" and 0, matching the pieces of
                            // the share-data key "supper" + "0".
                            App.getInstance().cacheServer("supper", 0, response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        binding.loadingLayout.setRetryText("加载失败，开发GG正在努力修复中...");
                        binding.loadingLayout.showRetry();
                    }
                });
    }

    private void loadShareData() {
        // The key sent is "supper0".
        ApiManager.getInstance().getService().getShareData("supper" + "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ShareData>>() {
                    @Override
                    public void call(Response<ShareData> response) {
                        // Any code other than 200 falls back to loadFeatures. With 200, the pager
                        // is built from the shared features with no further request.
                        if (response.code != 200) {
                            loadFeatures();
                        } else {
                            setupPager(response.data.features);
                            binding.loadingLayout.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error here shows the retry view directly, without trying
                        // loadFeatures.
                        binding.loadingLayout.showRetry();
                    }
                });
    }

    private void refresh() {
        binding.loadingLayout.showLoading();
        loadShareData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can track visits to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
