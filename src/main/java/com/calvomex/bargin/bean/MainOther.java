/*
 * Data for an extra section: product, recommendation and promotion lists that start empty, two
 * titles, an ad, two picture fields and a nested MainOtherAd.
 */
package com.calvomex.bargin.bean;

import java.util.ArrayList;
import java.util.List;

public class MainOther {

    public List<Product> tenProducts = new ArrayList<>();

    public List<CatRecommend> recommends = new ArrayList<>();

    public List<Ad> otherPromotion = new ArrayList<>();

    public String title1;

    public String title2;

    public Ad ad;
    public String preferencePic1;
    public String preferencePic2;
    public MainOtherAd mainOtherAd;
}
