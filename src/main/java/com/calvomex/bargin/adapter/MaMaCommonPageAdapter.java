package com.calvomex.bargin.adapter;

import android.support.v4.app.FragmentManager;

import com.calvomex.bargin.bean.Feature;

import java.util.List;

/**
 * The MaMa screens' features as product-list pages, as RankPageAdapter shows them; the pages load
 * from the app's server, so url and type pick nothing here.
 */
public class MaMaCommonPageAdapter extends RankPageAdapter {

    public MaMaCommonPageAdapter(FragmentManager fm, List<Feature> features, String url, String type) {
        super(fm, features);
    }
}
