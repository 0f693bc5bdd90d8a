/*
 * Pager adapter giving one ProductListFragment per feature, built from the feature's type, with
 * the feature's text as the tab title.
 */
package com.calvomex.bargin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.ui.fragment.ProductListFragment;

import java.util.List;

/**
 * A product-list page per feature, titled with its text.
 */
public class RankPageAdapter extends FragmentPagerAdapter {
    private final List<Feature> features;

    /**
     * The pages list by feature type alone, so rankType picks nothing here.
     */
    public RankPageAdapter(FragmentManager fm, List<Feature> features, int rankType) {
        this(fm, features);
    }

    protected RankPageAdapter(FragmentManager fm, List<Feature> features) {
        super(fm);
        // The caller's list is kept rather than copied, so the page count follows its later
        // changes.
        this.features = features;
    }

    @Override
    public Fragment getItem(int position) {
        // cid -1 is passed for every page; only the feature type differs between pages.
        return ProductListFragment.newInstance(features.get(position).type, -1);
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return features.get(position).text;
    }
}
