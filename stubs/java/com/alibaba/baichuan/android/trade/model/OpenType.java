package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: how a page is opened.
 */
public enum OpenType {
    Auto, H5
}
