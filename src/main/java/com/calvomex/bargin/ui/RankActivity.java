/*
 * Shows ranking tabs for the "type" extra, which defaults to 0. loadRanks fetches the feature list
 * for that type. showRankPages then builds a RankPageAdapter over the list and links the tab strip
 * to the pager. The loading layout covers the screen during the request, and after a failure a tap
 * on it calls loadRanks again.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.RankPageAdapter;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.RankBinding;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RankActivity extends BaseFragmentActivity {

	private RankBinding binding;
	private int rankType;
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_rank);
		pageTitle = getIntent().getStringExtra("title");
		// Both values are read before setupViews and loadRanks run: setupViews uses the title, and
		// loadRanks sends the type.
		rankType = getIntent().getIntExtra("type", 0);
		setupViews();
		loadRanks();
	}

	private void setupViews() {
		binding.title.appTitle.setText(pageTitle);
		binding.title.back.setVisibility(View.VISIBLE);
		binding.title.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRanks();
			}
		});
	}

	private void showRankPages(List<Feature> features) {
		binding.viewPager.setAdapter(new RankPageAdapter(getSupportFragmentManager(), features,rankType));
		binding.tab.setupWithViewPager(binding.viewPager);
		// The offscreen limit equals the page count, so with 5 features all 5 pages stay alive
		// once built and switching tabs does not rebuild them.
		binding.viewPager.setOffscreenPageLimit(features.size());
	}

	private void loadRanks() {
		binding.loadingLayout.showLoading();
		ApiManager.getInstance().getService().getRankFeatures(rankType, "cat")
		          .subscribeOn(Schedulers.io())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new Action1<Response<List<Feature>>>() {
			          @Override
			          public void call(Response<List<Feature>> listResponse) {
					      // On success the loading layout is hidden and one page is built for each
					      // feature in the response data.
					      binding.loadingLayout.dismiss();
				          showRankPages(listResponse.data);
			          }
		          }, new Action1<Throwable>() {
			          @Override
			          public void call(Throwable throwable) {
					      // Failure only shows the retry view. A tap then calls loadRanks, which
					      // shows loading again.
					      binding.loadingLayout.showRetry();
			          }
		          });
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
