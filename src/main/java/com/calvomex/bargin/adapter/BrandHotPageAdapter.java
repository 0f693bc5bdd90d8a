/*
 * Pager adapter giving one ProductListFragment per category, built from the category's type and
 * cid, with the category's text as the tab title.
 */
package com.calvomex.bargin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.ui.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A product-list page per category (its type and cid), titled with its text.
 */
public class BrandHotPageAdapter extends FragmentPagerAdapter {
    protected final List<Category> categories;

    public BrandHotPageAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        // Copied, so later changes to the caller's list do not change the page count; subclasses
        // read this copy.
        this.categories = new ArrayList<>(categories);
    }

    @Override
    public Fragment getItem(int position) {
        Category category = categories.get(position);
        // Builds a fresh fragment on each call; position must be below getCount.
        return ProductListFragment.newInstance(category.type, category.cid);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).text;
    }
}
