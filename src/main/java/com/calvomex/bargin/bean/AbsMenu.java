/*
 * Base for menu entries. Subclasses pass text, an icon resource and a width to the constructor and
 * implement executeClick, which receives the hosting activity.
 */
package com.calvomex.bargin.bean;

public abstract class AbsMenu {
    public int iconRes;
    public boolean showText = false;
    public String tips;
    public String text;
    public int mWidth;
    public AbsMenu(String text, int iconRes, int width) {
        this.text = text;
        this.iconRes = iconRes;
        this.mWidth = width;
    }
    public abstract void executeClick(android.app.Activity activity);
}
