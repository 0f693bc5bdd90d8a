/*
 * Pager adapter giving one PinFragment per category, with the category's cid as its only argument
 * and its text as the tab title.
 */
package com.calvomex.bargin.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.ui.fragment.PinFragment;

import java.util.List;

/**
 * A PinFragment page per category (argument "cid"), titled as BrandHotPageAdapter titles them.
 */
public class PinPageAdapter extends BrandHotPageAdapter {

    public PinPageAdapter(FragmentManager fm, List<Category> categories) {
        super(fm, categories);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Only cid is passed; the category's type does not reach the page.
        args.putInt("cid", categories.get(position).cid);
        Fragment fragment = new PinFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
