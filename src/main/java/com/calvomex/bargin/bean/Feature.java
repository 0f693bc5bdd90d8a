/*
 * Bean for a feature: its display text, its type and its category list.
 */
package com.calvomex.bargin.bean;

import java.util.List;

public class Feature {

    public String text;
    public int type;
    public List<Category> categories;
}
