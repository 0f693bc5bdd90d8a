package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the Taobao order list page.
 * The page itself offers the status tabs, so the arguments are not kept.
 */
public class AlibcMyOrdersPage extends AlibcBasePage {

    public AlibcMyOrdersPage(int status, boolean allOrders) {
    }

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/mlapp/olist.html";
    }
}
