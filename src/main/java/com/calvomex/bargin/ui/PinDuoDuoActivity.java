/*
 * Hosts a tabbed pager of product categories. onCreate builds the fixed category list first,
 * because initViews passes that same list to PinPageAdapter. It then binds the layout, sets up the
 * title bar and links the tab strip to the pager. Each Category carries a display label and a
 * numeric id. There is one page per entry, in the order the entries are added.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcContext;
import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.PinPageAdapter;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.databinding.RankBinding;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PinDuoDuoActivity extends BaseFragmentActivity {

    private RankBinding binding;

    /**
     * Filled once in initCategories and not changed afterwards. Its size also sets how many pages
     * the pager keeps alive.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCategories();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_rank);

        initViews();
    }

    private void initCategories() {
        // Sixteen entries in total. The tab order follows this insertion order, and the ids are
        // handed on unchanged.
        categories.add(new Category("精选", "", 0));
        categories.add(new Category("水果", "", 13));
        categories.add(new Category("服饰", "", 14));
        categories.add(new Category("母婴", "", 4));
        categories.add(new Category("美妆", "", 16));
        categories.add(new Category("内衣", "", 1282));
        categories.add(new Category("鞋包", "", 1281));
        categories.add(new Category("美食", "", 1));
        categories.add(new Category("百货", "", 15));
        categories.add(new Category("男装", "", 743));
        categories.add(new Category("家装", "", 1917));
        categories.add(new Category("家纺", "", 818));
        categories.add(new Category("运动", "", 1451));
        categories.add(new Category("手机", "", 1543));
        categories.add(new Category("电器", "", 18));
        categories.add(new Category("汽车", "", 2048));
    }

    private void initViews() {
        binding.title.appTitle.setText("拼多多专区");
        binding.title.back.setVisibility(View.VISIBLE);

        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlibcContext.a();
            }
        });

        // Must run after initCategories has filled the list, since the pager adapter and the
        // offscreen limit both read it.
        initViewPager();
    }

    private void initViewPager() {
        PinPageAdapter adapter = new PinPageAdapter(getSupportFragmentManager(), categories);
        binding.viewPager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewPager);
        // With a limit equal to the page count (16 here), every page stays alive once created, so
        // going back to a tab does not rebuild it.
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
