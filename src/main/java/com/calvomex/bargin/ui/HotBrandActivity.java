/*
 * Shows hot-brand products as tabs, with one view-pager page per category. The categories come
 * from App's brandHotCats, so that list must be set before this activity starts. The tab strip is
 * linked to the pager so that tabs and pages follow each other.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.BrandHotPageAdapter;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.databinding.RankBinding;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotBrandActivity extends BaseFragmentActivity {
    private RankBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rank);
        setupViews();
    }

    private void setupViews() {
        binding.title.appTitle.setText("大牌爆款");
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setupPager();
    }

    private void setupPager() {
        List<Category> categories = App.getInstance().brandHotCats;
        BrandHotPageAdapter adapter = new BrandHotPageAdapter(getSupportFragmentManager(),
                categories);
        binding.viewPager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewPager);
        // The offscreen limit is set to the category count, so once pages are created they are all
        // kept in memory. For 6 categories, up to 6 pages on each side of the current one stay
        // alive, which covers every page.
        binding.viewPager.setOffscreenPageLimit(categories.size());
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
