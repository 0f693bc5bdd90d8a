/*
 * Builds a ViewPager whose BrandHotPageAdapter gets App.brandHotCats and the child fragment
 * manager, and links a TabLayout to it. The list is the one App holds when the view is created.
 * Analytics marks the page from onResume to onPause.
 */
package com.calvomex.bargin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.BrandHotPageAdapter;
import com.calvomex.bargin.ui.App;
import com.umeng.analytics.MobclickAgent;

/**
 * Brand tab: one product page per category of App.brandHotCats.
 */
public class BrandFragment extends Fragment {

    public static BrandFragment newInstance() {
        return new BrandFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager nests the page fragments in this one, so they are kept and
        // destroyed along with it.
        viewPager.setAdapter(new BrandHotPageAdapter(getChildFragmentManager(),
                App.getInstance().brandHotCats));
        ((TabLayout) view.findViewById(R.id.tab)).setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time the brand page is shown.
        MobclickAgent.onPageStart("brand");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("brand");
    }
}
