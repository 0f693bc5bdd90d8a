/*
 * Holder for ZheTop and ZheShelf lists, both starting empty, plus a picture string.
 */
package com.calvomex.bargin.bean;

import java.util.ArrayList;
import java.util.List;

public class NineAd {
    public List<ZheTop> tops = new ArrayList<>();
    public List<ZheShelf> shelfs = new ArrayList<>();
    public String pic;
}
