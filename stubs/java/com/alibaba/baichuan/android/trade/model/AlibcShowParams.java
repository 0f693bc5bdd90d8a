package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the stand-in always opens
 * pages as web pages, so the options are not kept.
 */
public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean clientFirst) {
    }
}
