/*
 * Parcelable group of Product entries with a description, cover and name.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CoverProduct implements Parcelable{

    public String desc;

    public String cover;

    public String name;

    /**
     * Starts empty, so toString and loops work on a new instance.
     */
    public List<Product> products = new ArrayList<>();

    @Override
    public String toString() {
        // Prints products through the list's toString, which in turn calls each Product's
        // toString.
        return "CoverProduct [desc=" + desc + ", cover=" + cover + ", name=" + name + ", products=" + products + "]";
    }

    public CoverProduct() {
    }

    /**
     * Reads desc, cover, name and then the product list, mirroring writeToParcel; both sides must
     * change together.
     */
    protected CoverProduct(Parcel in) {
        desc = in.readString();
        cover = in.readString();
        name = in.readString();
        // Relies on Product.CREATOR and replaces the empty default list with the unparceled one.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Creator<CoverProduct> CREATOR = new Creator<CoverProduct>() {
        @Override
        public CoverProduct createFromParcel(Parcel in) {
            return new CoverProduct(in);
        }

        @Override
        public CoverProduct[] newArray(int size) {
            return new CoverProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(cover);
        dest.writeString(name);
        dest.writeTypedList(products);
    }
}
