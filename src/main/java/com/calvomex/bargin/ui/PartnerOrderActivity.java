/*
 * Shows a paged list of team orders for the current uid in a vertical RecyclerView, reusing the
 * brand list layout. onCreate sets up the views and fetches the first page. After that, loadOrders
 * runs again from the scroll listener near the end of the list and from a tap on the loading
 * layout. The scroll callbacks and the request callbacks share pageIndex, loading and
 * lastVisibleItem; results are observed on the main thread, so all of them are touched there. Each
 * page is appended to PartnerOrderAdapter, so the list only grows while the activity lives.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.PartnerOrderAdapter;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.bean.Order;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.ActivityBrandBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.widget.ListDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PartnerOrderActivity extends BaseFragmentActivity {

	private ActivityBrandBinding binding;
	/**
	 * Page number sent with each request. It starts at 0 and advances only in the success branch
	 * of loadOrders.
	 */
	private int pageIndex;
	/**
	 * Adapter position of the last visible row. It is refreshed on every scroll event and read
	 * when scrolling goes idle.
	 */
	private int lastVisibleItem;
	private PartnerOrderAdapter orderAdapter;
	// True while a page request is out; a scroll load waits for it.
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//与品牌列表共用一个布局
		binding = DataBindingUtil.setContentView(this, R.layout.activity_brand);
		setupViews();
		// setupViews must run first, because loadOrders reads orderAdapter and the loading layout.
		loadOrders();
	}

	private void setupViews() {
		binding.title.appTitle.setText("团队订单列表");
		binding.title.back.setVisibility(View.VISIBLE);
		binding.title.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After a failure showRetry is on screen, and this tap asks again for the same pageIndex.
		binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrders();
			}
		});
		orderAdapter = new PartnerOrderAdapter(this);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		binding.recyclerView.setLayoutManager(linearLayoutManager);
		binding.recyclerView.addItemDecoration(new ListDecoration(10));
		binding.recyclerView.setAdapter(orderAdapter);
		binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Fetches the next page once scrolling stops within the last five rows and no request
				// is out. With 20 items, any last visible position of 15 or more triggers it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && lastVisibleItem > orderAdapter.getItemCount() - 6) {
					loadOrders();
				}
				// Image requests pause while the user drags and resume when the list comes to
				// rest. Other states, such as settling, leave them as they are.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					ImageLoader.resumeRequests();
				} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					ImageLoader.pauseRequests();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
		});
	}

	private void loadOrders() {
		// The full-screen loading view appears only while the list is empty. Later pages load
		// behind the rows already shown.
		if (orderAdapter.getItemCount() <= 0) {
			binding.loadingLayout.showLoading();
		}
		// Set before the request, so a scroll stop during the call does not start a second request
		// for the same page.
		loading = true;
		ApiManager.getInstance().getService().getTeamOrders(App.getInstance().uid, "agent", pageIndex)
		          .subscribeOn(Schedulers.io())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new Action1<Response<List<Order>>>() {
			          @Override
			          public void call(Response<List<Order>> response) {
				          loading = false;
				          if (CommonUtils.isEmpty(response.data)) {
					          // An empty later page leaves the orders shown as they are.
					          if (orderAdapter.getItemCount() == 0) {
						          binding.loadingLayout.setEmptyTip("我的团队暂时还没有人下单哦");
						          binding.loadingLayout.showEmpty();
					          }
				          } else {
					          // The page index advances after every page that holds orders, so a
					          // short last page is not fetched and appended again.
					          pageIndex++;
					          binding.loadingLayout.dismiss();
					          orderAdapter.addData(response.data);
				          }
			          }
		          }, new Action1<Throwable>() {
			          @Override
			          public void call(Throwable throwable) {
				          loading = false;
				          // pageIndex is unchanged on failure, so a retry asks for the same page.
				          // The retry view is shown even when orders are already listed.
				          binding.loadingLayout.showRetry();
			          }
		          });
	}

	/**
	 * Each onResume call to MobclickAgent is paired with the onPause call below.
	 */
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
