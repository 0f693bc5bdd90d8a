/*
 * RecyclerView adapter over an internal order list, one item_order row per order. Binding shows
 * the title, the amount paid, a text for the Taobao state code, the creation time and the red
 * packet amount. Every data change ends in notifyDataSetChanged. An optional callback receives the
 * tapped order.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Order;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Order rows (item_order): title, amount paid, state, time of the order and its red packet.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    private final Context context;
    private final List<Order> orders = new ArrayList<>();
    /**
     * One formatter per adapter, used only while binding; the pattern is fixed and the time zone
     * is the device default.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private CompleteCallback<Order> onOrderClick;

    public OrderAdapter(Context context) {
        // Starts empty; addData accepts the null.
        this(context, null);
    }

    public OrderAdapter(Context context, List<Order> list) {
        this.context = context;
        addData(list);
    }

    /**
     * Replaces the orders; null leaves none.
     */
    public void setData(List<Order> list) {
        orders.clear();
        addData(list);
    }

    /**
     * A tap on a row calls back with its order; without a callback rows take no taps.
     */
    public void setOnOrderClick(CompleteCallback<Order> callback) {
        onOrderClick = callback;
    }

    /**
     * Appends the orders; null adds none.
     */
    public void addData(List<Order> list) {
        if (list != null) {
            orders.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        // Final so the click listener below captures this row's order.
        final Order order = orders.get(position);
        holder.title.setText(order.itemTitle);
        // payPrice goes to formatMoney as it is, while redMoney below is first divided by 100: a
        // redMoney of "250" is passed as 2.5, and an empty one blanks the text.
        holder.price.setText("付款 ¥" + CommonUtils.formatMoney(order.payPrice));
        holder.status.setText(statusText(order.tkStatus));
        // createTime is taken as epoch milliseconds; 0 would show 1970-01-01 08:00 under UTC+8.
        holder.time.setText(dateFormat.format(new Date(order.createTime)));
        // redMoney is in fen.
        holder.red.setText(CommonUtils.isEmpty(order.redMoney) ? ""
                : "红包 ¥" + CommonUtils.formatMoney(CommonUtils.toLong(order.redMoney) / 100f));
        // The listener is only attached while a callback is set; rows bound before setOnOrderClick
        // has no listener until they are bound again.
        if (onOrderClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderClick.onComplete(order);
                }
            });
        }
    }

    /**
     * The Taobao order states: 3 settled, 12 paid, 13 void, 14 received.
     */
    private static String statusText(int tkStatus) {
        // Any other code, including 0, gives an empty state text.
        switch (tkStatus) {
            case 3:
                return "已结算";
            case 12:
                return "已付款";
            case 13:
                return "已失效";
            case 14:
                return "已收货";
            default:
                return "";
        }
    }

    /**
     * Looks up the five row views once per inflated row.
     */
    static class OrderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView status;
        final TextView time;
        final TextView red;

        OrderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            status = (TextView) itemView.findViewById(R.id.status);
            time = (TextView) itemView.findViewById(R.id.time);
            red = (TextView) itemView.findViewById(R.id.red);
        }
    }
}
