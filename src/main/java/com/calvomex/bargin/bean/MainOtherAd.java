/*
 * Ad grid settings: a column count, an ad list and a background colour string.
 */
package com.calvomex.bargin.bean;

import java.util.List;

public class MainOtherAd {

    public int column;
    public List<CustomAd> ads;
    public String bgColor;

}
