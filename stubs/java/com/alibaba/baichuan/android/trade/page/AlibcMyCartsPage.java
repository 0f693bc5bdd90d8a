package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the Taobao cart page.
 */
public class AlibcMyCartsPage extends AlibcBasePage {

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/mlapp/cart.html";
    }
}
