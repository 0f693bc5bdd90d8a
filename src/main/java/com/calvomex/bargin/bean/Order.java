/*
 * Holds one order record with item, price, commission, time, promotion-slot and red-packet fields,
 * all public and set directly. Identity rests on tradeParentId alone, because equals and hashCode
 * both read only that field. Orders that share a parent id therefore collapse to one entry in a
 * hash set or map, and orders whose parent ids are all null match each other. toString prints
 * every field, one labelled pair each, for logging.
 */
package com.calvomex.bargin.bean;

import android.text.TextUtils;

public class Order {

    //双订单时的父级订单
    public String tradeParentId;

    /**
     * tradeId plays no part in equals or hashCode, so two child orders with different tradeIds
     * under the same parent still count as the same order.
     */
    public String tradeId; // 子订单

    public String numIid; // 商品ID

    public String itemTitle; // 商品标题

    public int tkStatus; // 订单状态

    public int itemNum; // 商品数量
    public float price; // 商品价格
    public float payPrice;//实付款

    public String sellerNick; // 卖家昵称
    public String sellerShopTitle; // 店铺名称

    /**
     * Commission, rate and several money amounts are kept as strings, so any arithmetic on them
     * has to parse them first.
     */
    public String commission; // 收入 = 预估收入额*提成
    public String commissionRate; // 收入比例（淘宝） = 预估收入比率*提成

    public long createTime; // 订单创建时间
    public long receiveTime; // 客户确认收货时间
    public String earningTime; // 佣金结算时间

    public String orderType; // 场景订单场景类型

    public String incomeRate; // 收入比率
    public String pubSharePreFee; // 预估付款金额（付款金额-近期退款金结算的佣金，此处还需乘收入比率）

    public String terminalType; // 来源媒体平台

    public String siteId; // 推广位id
    public String siteName; // 推广位名称
    public String adzoneId; // 推广位id
    public String adzoneName; // 推广位名称

    //实付金额。
    public String alipayTotalPrice;
    //预估佣金，实际佣金看分成比例
    public String totalCommissionFee;
    //红包金额，单位为分
    public String redMoney;
    //自由分配到金额
    public int receivedRedMoney;

    public String uid;


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Order)) {
            return false;
        }
        Order other = (Order) o;
        // Two null tradeParentIds compare equal; a null against a value gives false.
        return TextUtils.equals(tradeParentId, other.tradeParentId);
    }

    @Override
    public int hashCode() {
        // A null parent id hashes to 0, which stays consistent with equals treating two null
        // parent ids as equal.
        return tradeParentId == null ? 0 : tradeParentId.hashCode();
    }


    @Override
    public String toString() {
        return "Order [tradeParentId=" + tradeParentId + ", tradeId=" + tradeId + ", numIid=" + numIid + ", itemTitle="
                + itemTitle + ", tkStatus=" + tkStatus + ", itemNum=" + itemNum + ", price=" + price + ", payPrice="
                + payPrice + ", sellerNick=" + sellerNick + ", sellerShopTitle=" + sellerShopTitle + ", commission="
                + commission + ", commissionRate=" + commissionRate + ", createTime=" + createTime + ", receiveTime="
                + receiveTime + ", earningTime=" + earningTime + ", orderType=" + orderType + ", incomeRate="
                + incomeRate + ", pubSharePreFee=" + pubSharePreFee + ", terminalType=" + terminalType + ", siteId="
                + siteId + ", siteName=" + siteName + ", adzoneId=" + adzoneId + ", adzoneName=" + adzoneName
                + ", alipayTotalPrice=" + alipayTotalPrice + ", totalCommissionFee=" + totalCommissionFee
                + ", redMoney=" + redMoney + ", receivedRedMoney=" + receivedRedMoney + ", uid=" + uid + "]";
    }
}
