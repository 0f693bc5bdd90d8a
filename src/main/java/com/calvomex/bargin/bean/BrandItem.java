/*
 * Parcelable bean with no state: writing it to a parcel stores nothing, and reading one back
 * yields a fresh, empty BrandItem.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand's entry; Brand parcels its list of these. No field is read anywhere yet.
 */
public class BrandItem implements Parcelable {

    public BrandItem() {}

    protected BrandItem(Parcel in) {}

    public static final Creator<BrandItem> CREATOR = new Creator<BrandItem>() {
        @Override
        public BrandItem createFromParcel(Parcel in) {
            return new BrandItem(in);
        }

        @Override
        public BrandItem[] newArray(int size) {
            return new BrandItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the constructor that reads nothing; any field added later needs
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
