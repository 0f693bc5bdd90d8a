/*
 * CommProductAdapter that starts without products and with a four-column grid of tag views as its
 * header; tapping a tag passes the tag's text to the callback.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calvomex.bargin.bean.Tag;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.ui.App;

/**
 * The search screen's recommendations: the config's tags as a header (item 0, which the screen
 * spans over the grid), then products. A tap on a tag calls back with its text.
 */
public class SearchAdapter extends CommProductAdapter {

    public SearchAdapter(Context context, final CompleteCallback<String> callback) {
        super(context, null);
        GridLayout tagsView = new GridLayout(context);
        tagsView.setColumnCount(4);
        // 10 dp on every side, for example 20 px at density 2.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        // App's config must already be loaded with its tags; a null config or tag list throws
        // here.
        for (final Tag tag : App.getInstance().config.tags) {
            TextView tagView = new TextView(context);
            tagView.setText(tag.text);
            tagView.setPadding(padding, padding, padding, padding);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onComplete(tag.text);
                }
            });
            tagsView.addView(tagView);
        }
        // The header goes in at position 0, and the change is notified.
        addHeaderView(tagsView);
    }
}
