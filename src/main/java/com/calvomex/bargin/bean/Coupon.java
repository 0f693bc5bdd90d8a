/*
 * Coupon data record with links, title, picture, price and amount; its toString prints every field
 * except tkl.
 */
package com.calvomex.bargin.bean;

public class Coupon {

	public String couponUrl;
	public String tkUrl;

	public String title;

	public String pic;

	public String price;

	public String coupon;

	public String tkl;

	@Override
	public String toString() {
		return "Coupon [couponUrl=" + couponUrl + ", tkUrl=" + tkUrl + ", title=" + title + ", pic=" + pic + ", price="
				+ price + ", coupon=" + coupon + "]";
	}


}
