/*
 * Plain data holder for one activity entry: title and description text, type, image size, image,
 * button text and target link; no logic.
 */
package com.calvomex.bargin.bean;

public class Activity {
    public String title;   // 活动标题
    public String desc;  // 介绍文字
    public int type;
    public int width;
    public int height;
    public String img;   //  图片链接
    public String buttonText;  // 按钮文字
    public String url;  // 跳转链接
}
