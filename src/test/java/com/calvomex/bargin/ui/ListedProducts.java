package com.calvomex.bargin.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the config as MainActivity gets it, and the product titles a list shows.
 */
final class ListedProducts {

    static void loadConfig() {
        App.getInstance().config = ApiManager.getInstance().getService()
            .getConfig(CommonUtils.getDeviceId(), null, null).toBlocking().first().data;
    }

    /**
     * Waits until the list holds at least count items (a header counts), then binds each product
     * row (not the header) and reads its title.
     */
    static List<String> titles(final RecyclerView list, final int count) throws Exception {
        StubServer.waitUntil(() -> list.getAdapter().getItemCount() >= count);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }
}
