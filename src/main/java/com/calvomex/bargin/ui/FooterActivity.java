/*
 * Shows the products the user has viewed, read from preferences, reusing the wish-list layout and
 * the same FavAdapter. A background task fills the list, or turns the loading view into an
 * empty-state message when there is nothing to show.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.FavAdapter;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.databinding.ActivityFavBinding;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.widget.ListDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FooterActivity extends BaseFragmentActivity {
    private ActivityFavBinding binding;
    private FavAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fav);
        setupViews();
    }

    private void setupViews() {
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.titleBar.appTitle.setText("我的足迹");
        LinearLayoutManager llm = new LinearLayoutManager(FooterActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.addItemDecoration(new ListDecoration(10));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavAdapter(FooterActivity.this, null);
        binding.recyclerView.setAdapter(adapter);
        // Started last, after the adapter is attached, because onPostExecute writes into that
        // adapter.
        new FootprintLoadTask().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and the preference read runs on a worker
     * thread, so the loading view is shown before the read starts.
     */
    class FootprintLoadTask extends AsyncTask<Void, Void, List<Product>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.loadingView.showLoading();
        }

        @Override
        protected List<Product> doInBackground(Void... params) {
            return PreferenceUtils.getFootprints();
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);
            // Unlike the wish list, an empty history is shown by the loading view itself in its
            // empty state, with a tip text, rather than by a separate empty layout.
            if (CommonUtils.isEmpty(products)) {
                binding.loadingView.setVisibility(View.VISIBLE);
                binding.loadingView.setEmptyTip("你还没有浏览商品哦    ");
                binding.loadingView.showEmpty();
            } else {
                binding.loadingView.dismiss();
                adapter.setData(products);
            }
        }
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
