/*
 * Label with display text and a link URL.
 */
package com.calvomex.bargin.bean;

public class Tag
{
    public String text;//标签名字
    public String url;
}
