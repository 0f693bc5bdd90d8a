/*
 * Ad record with title, link, open type, image, tip flag, two rates and a key; no logic.
 */
package com.calvomex.bargin.bean;

//广告实体
public class Ad {
    public String title;
    public String url;
    public String openType;
    public String img;

    public boolean showTip = false;

    public float rate;

    public float realRate;

    public String key;
}
