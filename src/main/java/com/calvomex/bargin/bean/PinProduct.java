/*
 * Plain group-buy product record with public fields. toString labels itself "Product" and leaves
 * out shortUrl, so log lines do not show the link.
 */
package com.calvomex.bargin.bean;

public class PinProduct {

    public long pid;



    public String title;



    public String pic;



    public int volume;



    public float groupPrice;



    public int coupon;



    public float rate;



    public String rebate;


    public String shortUrl;

    @Override
    public String toString() {
        return "Product [pid=" + pid + ", title=" + title + ", pic=" + pic + ", volume=" + volume
                + ", groupPrice=" + groupPrice + ", coupon=" + coupon + ", rate=" + rate + ", rebate=" + rebate + "]";
    }

}
