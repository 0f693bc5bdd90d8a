/*
 * Account record for a user with income, team, withdrawal, device and sharing fields, all public.
 * Equality and hashing use only uid, and both methods dereference it directly. uid must therefore
 * be set before a User is compared or put into a hash set or map.
 */
package com.calvomex.bargin.bean;

public class User {

    public String uid;
    public String openId;
    public String name;
    public int times; // 抽红包次数
    public float monthIncome;
    public float todayIncome;
    public float monthExpIncome; // 本月预估收入
    public float totalMoney; // 累积提现
    public int count; // 可提现订单的数量
    public int teamCount;//团队人数
    public int partnerOrderCount;//合伙人邀请的订单数
    public float teamTotalIncome;//团队总收益
    public float tribute;//贡献值
    public String profile;
    public float remain;
    public String mobile;
    public String deviceId;
    public int code;
    public String shareImage;
    public boolean sign;

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public boolean equals(Object o){
        if(!(o instanceof User)){
            return false;
        }
        User user = (User) o;
        return uid.equals(user.uid);
    }
}
