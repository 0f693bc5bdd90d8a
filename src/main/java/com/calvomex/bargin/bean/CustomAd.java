/*
 * Parcelable ad slot: picture, title, ids, link, key, tip flag, rate, type, an optional category
 * list and an image height that defaults to 140.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomAd implements Parcelable {

    public String pic;
    public String title;
    public String cid;
    public String url;
    public String key;
    public boolean showTip;
    public float rate;
    public int type;
    public List<Category> categories;
    public int imageH = 140;

    public CustomAd() {}


    /**
     * The read order (pic, title, imageH, rate, showTip, type, url, cid, categories, key) differs
     * from the field declaration order but must stay identical to writeToParcel.
     */
    protected CustomAd(Parcel in) {
        pic = in.readString();
        title = in.readString();
        imageH = in.readInt();
        rate = in.readFloat();
        showTip = in.readByte() != 0;
        type = in.readInt();
        url = in.readString();
        cid = in.readString();
        // A null categories list is written as length -1 and read back as null, so null survives
        // the round trip.
        categories = in.createTypedArrayList(Category.CREATOR);
        key = in.readString();
    }

    public static final Creator<CustomAd> CREATOR = new Creator<CustomAd>() {
        @Override
        public CustomAd createFromParcel(Parcel in) {
            return new CustomAd(in);
        }

        @Override
        public CustomAd[] newArray(int size) {
            return new CustomAd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(title);
        dest.writeInt(imageH);
        dest.writeFloat(rate);
        // showTip travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (showTip ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(cid);
        dest.writeTypedList(categories);
        dest.writeString(key);
    }
}
