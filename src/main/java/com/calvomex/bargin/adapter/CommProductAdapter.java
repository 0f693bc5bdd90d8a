/*
 * RecyclerView adapter over an internal product list plus at most one header view. When a header
 * is set it sits at position 0, so product positions are offset by one in getItemCount,
 * getItemViewType and onBindViewHolder. Every data change ends in notifyDataSetChanged. Binding
 * fills the image, title, price and coupon, and a tap starts ProductDetailActivity with the
 * product and the config's coupon flag.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Config;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.ProductDetailActivity;
import com.calvomex.bargin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Products in a grid (item_product), with an optional header view at position 0 that
 * getItemCount counts. A tap on a product opens its detail.
 */
public class CommProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;

    private final Context context;
    private final int itemLayout;
    private final List<Product> products = new ArrayList<>();
    /**
     * Null means no header; once one is set, product i sits at position i + 1.
     */
    private View headerView;

    public CommProductAdapter(Context context, List<Product> list) {
        this(context, list, R.layout.item_product);
    }

    /**
     * itemLayout holds the ids image, title, price and coupon.
     */
    protected CommProductAdapter(Context context, List<Product> list, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
        // A null list is allowed: addData skips it and the list stays empty.
        addData(list);
    }

    public void addHeaderView(View header) {
        // Full width and content height, in RecyclerView's own params type, so the header is laid
        // out as a row.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = header;
        notifyDataSetChanged();
    }

    /**
     * Replaces the products; null leaves none.
     */
    public void setData(List<Product> list) {
        products.clear();
        addData(list);
    }

    /**
     * Appends the products; null adds none.
     */
    public void addData(List<Product> list) {
        if (list != null) {
            products.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        setData(null);
    }

    @Override
    public int getItemCount() {
        return products.size() + (headerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, so the header is wrapped in an empty anonymous subclass.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        // Product rows are inflated from itemLayout, which must contain the ids ProductHolder
        // looks up.
        return new ProductHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header holders carry no data to bind.
        if (!(viewHolder instanceof ProductHolder)) {
            return;
        }
        ProductHolder holder = (ProductHolder) viewHolder;
        // Undoes the header offset: with a header, position 3 shows products.get(2).
        final Product product = products.get(headerView == null ? position : position - 1);
        ImageLoader.display(product.pic, holder.image);
        holder.title.setText(product.productTitle);
        // The price gets the yuan sign as a prefix; the number's formatting is left to
        // CommonUtils.formatMoney.
        holder.price.setText("¥" + CommonUtils.formatMoney(product.price));
        holder.coupon.setText(product.coupon + "元券");
        // The coupon text is always set, but it is only shown when the coupon is above 0.
        holder.coupon.setVisibility(product.coupon > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product", product);
                // The config may still be loading; in that case the detail screen is told to show
                // the coupon.
                Config config = App.getInstance().config;
                intent.putExtra("coupon", config == null || config.showCoupon);
                intent.putExtra("from", "product_from_list");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches the four views, found once per inflated row.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView coupon;

        ProductHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            coupon = (TextView) itemView.findViewById(R.id.coupon);
        }
    }
}
