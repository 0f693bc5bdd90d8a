/*
 * Shows a screen of feature tabs set up entirely by the intent extras title, type and url. refresh
 * shows loading and first asks the server for shared data keyed by type plus "0". A 200 code
 * builds the pager straight from that data. Any other code falls back to loading page 1 of url,
 * and on success caches that response in App. Failures show the retry view, and tapping it runs
 * refresh again from the start.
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

public class MaMaCommonActivity extends BaseFragmentActivity {
    private RankBinding binding;
    private String type;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rank);
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // url must be present, because loadFeatures calls replace on it. url and type are also
        // passed to every page through the pager adapter.
        url = getIntent().getStringExtra("url");
        setupViews();
        refresh();
    }

    private void setupViews() {
        binding.title.appTitle.setText(title);
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A tap on the retry view runs the whole chain again, starting from the shared data.
        binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void setupPager(List<Feature> features) {
        MaMaCommonPageAdapter adapter = new MaMaCommonPageAdapter(getSupportFragmentManager(),
                features, url, type);
        binding.viewPager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewPager);
        // As in the other tab screens, the limit equals the feature count, so every page is kept
        // once it has been created.
        binding.viewPager.setOffscreenPageLimit(features.size());
    }

    private void loadFeatures() {
        // The "{page}" placeholder becomes the first page. For example, "a/{page}" turns into
        // "a/1".
        String pageUrl = url.replace("{page}", "1");
        ApiManager.getInstance().getService().load(pageUrl).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MaMaResponse>() {
                    @Override
                    public void call(MaMaResponse response) {
                        // failed is a flag in the response body, separate from the network errors
                        // handled below. Both cases show the retry view, but only this one logs
                        // the failure event.
                        if (response.failed) {
                            binding.loadingLayout.setRetryText("加载失败，开发GG正在努力修复中...");
                            binding.loadingLayout.showRetry();
                            MobclickAgent.onEvent(App.getInstance(), "new_mama_load_failed");
                        } else {
                            MobclickAgent.onEvent(App.getInstance(), "new_mama_load_success");
                            List<Feature> features = response.features;
                            setupPager(features);
                            binding.loadingLayout.dismiss();
                            // The response is cached under type and 0, the same pair the
                            // share-data key type + "0" is built from.
                            App.getInstance().cacheServer(type, 0, response);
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
        // The key is type with "0" appended. For example, type "x" gives "x0".
        ApiManager.getInstance().getService().getShareData(type + "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ShareData>>() {
                    @Override
                    public void call(Response<ShareData> response) {
                        // Any code other than 200 is treated as missing shared data and falls back
                        // to loading the feature page.
                        if (response.code != 200) {
                            loadFeatures();
                        } else {
                            binding.loadingLayout.dismiss();
                            setupPager(response.data.features);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error here goes straight to the retry view without trying the
                        // fallback.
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
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
