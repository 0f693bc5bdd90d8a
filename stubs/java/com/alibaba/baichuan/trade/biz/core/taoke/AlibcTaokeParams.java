package com.alibaba.baichuan.trade.biz.core.taoke;

/**
 * Stand-in for the Alibaba (Baichuan) trade SDK, which is not served: the stand-in earns no
 * commission, so the pid is not kept.
 */
public class AlibcTaokeParams {

    public void setPid(String pid) {
    }
}
