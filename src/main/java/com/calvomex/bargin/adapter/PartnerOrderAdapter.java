/*
 * Starts empty and behaves exactly as OrderAdapter; no member is overridden.
 */
package com.calvomex.bargin.adapter;

import android.content.Context;

/**
 * The team's orders: the same Order rows as OrderAdapter.
 */
public class PartnerOrderAdapter extends OrderAdapter {

    public PartnerOrderAdapter(Context context) {
        super(context);
    }
}
