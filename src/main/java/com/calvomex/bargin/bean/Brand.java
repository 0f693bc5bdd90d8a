/*
 * Parcelable brand record holding texts, a count, image size, a link and a list of BrandItem
 * entries. Two Brand objects count as the same when their activityId strings match, whatever else
 * differs, so lists and sets of brands deduplicate by that id.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Brand implements Parcelable {

    public Brand() {}

    public boolean isNew;
    public String activityId;  // 活动id
    public String title;     // 标题
    public String brandName;  // 品牌名
    public String logo; //logo
    public String desc;     // 描述文字
    public int count;
    public String image;   // 图片
    public int type = 0;
    public int height;
    public int width;
    public String url;  // 链接
    /**
     * Starts as an empty list; after unparceling it is whatever createTypedArrayList builds from
     * the written list.
     */
    public List<BrandItem> items = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.title);
        dest.writeString(this.brandName);
        dest.writeString(this.logo);
        dest.writeString(this.desc);
        dest.writeInt(this.count);
        dest.writeString(this.image);
        dest.writeInt(this.type);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.url);
        dest.writeTypedList(this.items);
    }

    protected Brand(Parcel in) {
        this.activityId = in.readString();
        this.title = in.readString();
        this.brandName = in.readString();
        this.logo = in.readString();
        this.desc = in.readString();
        this.count = in.readInt();
        this.image = in.readString();
        this.type = in.readInt();
        this.isNew = in.readByte() != 0;
        this.height = in.readInt();
        this.width = in.readInt();
        this.url = in.readString();
        // Needs BrandItem.CREATOR to rebuild the list written by writeTypedList.
        this.items = in.createTypedArrayList(BrandItem.CREATOR);
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {return new Brand(source);}

        @Override
        public Brand[] newArray(int size) {return new Brand[size];}
    };

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if(!(obj instanceof Brand)) return false;
        Brand other = (Brand) obj;
        return other.activityId.equals(activityId);
    }

    /**
     * Hashes the same single field that equals compares, so equal brands land in the same hash
     * bucket.
     */
    public int hashCode() {
        return activityId.hashCode();
    }
}
