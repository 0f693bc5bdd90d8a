/*
 * Top banner entry with an image, its width and height, a title and an extra parameter string.
 */
package com.calvomex.bargin.bean;

public class ZheTop {

    public int id;
    public String extend; // 用于跳淘客列表的参数
    public String pic;
    public int picWidth;
    public int picHeight;
    public String title;//标题
}
