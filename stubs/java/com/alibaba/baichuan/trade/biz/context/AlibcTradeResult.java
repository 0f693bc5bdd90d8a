package com.alibaba.baichuan.trade.biz.context;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the result of a trade.
 */
public class AlibcTradeResult {
}
