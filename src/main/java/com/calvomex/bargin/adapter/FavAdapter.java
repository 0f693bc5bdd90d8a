/*
 * Same data, header and tap behaviour as CommProductAdapter, but each product row is inflated from
 * item_fav.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Product;

import java.util.List;

/**
 * Favourites and footprints: CommProductAdapter's products as list rows (item_fav).
 */
public class FavAdapter extends CommProductAdapter {

    public FavAdapter(Context context, List<Product> list) {
        super(context, list, R.layout.item_fav);
    }
}
