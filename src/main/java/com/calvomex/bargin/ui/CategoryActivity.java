/*
 * Reads a Category parcel and a feature id from the intent, titles the screen with the category
 * text, and places a ProductListFragment in its container. The feature id becomes the list's type
 * and the category's cid its cid, so the list asks the server for products of that type and
 * category.
 */
package com.calvomex.bargin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.ui.fragment.ProductListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The products of one category of a feature (extras "fid", "category"), shown by the shared
 * product-list page.
 */
public class CategoryActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The category extra must be present, since both its text and its cid are read below.
        Category category = getIntent().getParcelableExtra("category");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.app_title)).setText(category.text);
        showFragmentInContainer(R.id.category_container,
                ProductListFragment.newInstance(getIntent().getIntExtra("fid", 0), category.cid));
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
