/*
 * Parcelable category bean with text, herf, type and cid; the parcel constructor reads the fields
 * in the same order writeToParcel writes them.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    public String text;
    public String herf;
    public int type;
    public int cid;

    public Category() {}

    /**
     * Leaves type at 0.
     */
    public Category(String text, String herf, int cid) {
        this.text = text;
        this.herf = herf;
        this.cid = cid;
    }

    /**
     * The order must match writeToParcel (text, herf, type, cid); a mismatch misreads every later
     * field.
     */
    protected Category(Parcel in) {
        text = in.readString();
        herf = in.readString();
        type = in.readInt();
        cid = in.readInt();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(herf);
        dest.writeInt(type);
        dest.writeInt(cid);
    }
}
