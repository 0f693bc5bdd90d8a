/*
 * Fills a GridView with the texts of App.config's features and opens MainCategoryActivity with the
 * tapped text as the "text" extra. App.config must be loaded before the view is created, because
 * its features are read directly. Analytics marks the page from onResume to onPause.
 */
package com.calvomex.bargin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.MainCategoryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the config's features by text; a tap opens that feature's MainCategoryActivity.
 */
public class MainFragment extends Fragment {

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_main, container, false);
        // final so the click listener can read it; it follows the order of config.features, so a
        // grid position is the index of the text of the same feature.
        final List<String> texts = new ArrayList<>();
        for (Feature feature : App.getInstance().config.features) {
            texts.add(feature.text);
        }
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, texts));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MainCategoryActivity.class);
                // Only the text is passed, not the feature itself.
                intent.putExtra("text", texts.get(position));
                startActivity(intent);
            }
        });
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time on the home page.
        MobclickAgent.onPageStart("main");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main");
    }
}
