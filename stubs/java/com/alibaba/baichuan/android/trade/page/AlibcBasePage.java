package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: a Taobao page, given by
 * its address.
 */
public abstract class AlibcBasePage {

    public abstract String getUrl();
}
