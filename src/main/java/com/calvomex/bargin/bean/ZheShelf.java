/*
 * Shelf record with id, title, cover url and count; products starts as an empty ArrayList, so
 * adding needs no null check.
 */
package com.calvomex.bargin.bean;

import java.util.ArrayList;
import java.util.List;

public class ZheShelf
{
    public int id;//货架id
    public String title;
    public String url;//货架封面url
    public List<Product> products = new ArrayList<>();

    public int count;//商品数量
}
