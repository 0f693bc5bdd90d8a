/*
 * Grid adapter showing each category as a centered TextView with its text; the items are the
 * Category objects and the ids are their positions.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvomex.bargin.bean.Category;

import java.util.List;

/**
 * A feature's categories in a GridView, each as its text.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only a new view gets gravity and padding, so the
        // text must be set on both paths.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // 10 dp converted to pixels and truncated: at density 2 that is 20 px above and below.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
        }
        textView.setText(categories.get(position).text);
        return textView;
    }
}
