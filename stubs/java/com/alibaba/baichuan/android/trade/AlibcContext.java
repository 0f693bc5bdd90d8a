package com.alibaba.baichuan.android.trade;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the stand-in keeps no trade
 * context, so there is nothing to do.
 */
public class AlibcContext {

    public static void a() {
    }
}
