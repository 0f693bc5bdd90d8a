package com.calvomex.bargin.bean;

public class CatRecommend {
    public String url;
    public String title;
    public String pic;
}
