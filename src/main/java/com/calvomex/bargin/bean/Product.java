/*
 * Product record that Android can pass between components as a Parcelable. Equality and hashCode()
 * both derive only from productId. Parceling rests on the Parcel constructor and writeToParcel
 * handling the same fields in exactly the same order, with booleans sent as single bytes.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {


    public String rebate;

    public float price;

    public String productTitle;

    public int volume;

    public String pic;

    public long productId;

    public int coupon;

    public String couponUrl = "";

    public int topicId;

    public String topicFrom;

    public int count;
    public String desc;
    public String discount;
    public float couponPrice;
    public long sellerId;
    public boolean zone;
    public int type = 0;
    public String kouling;
    public String tkUrl;
    public int score;
    public String shopName;
    public long endTime;
    public boolean goCommonPage;
    public boolean pinProduct;

    public float eventRate;
    public float campaignRate;


    /**
     * Reads fields in the exact order writeToParcel writes them; any byte read as nonzero becomes
     * true. Adding, removing or reordering a field on only one side shifts every later read.
     */
    protected Product(Parcel in) {
        price = in.readFloat();
        productTitle = in.readString();
        volume = in.readInt();
        pic = in.readString();
        productId = in.readLong();
        coupon = in.readInt();
        couponUrl = in.readString();
        topicId = in.readInt();
        topicFrom = in.readString();
        count = in.readInt();
        desc = in.readString();
        discount = in.readString();
        couponPrice = in.readFloat();
        sellerId = in.readLong();
        zone = in.readByte() != 0;
        type = in.readInt();
        kouling = in.readString();
        tkUrl = in.readString();
        score = in.readInt();
        shopName = in.readString();
        endTime = in.readLong();
        goCommonPage = in.readByte() != 0;
        pinProduct = in.readByte() != 0;
        yx = in.readByte() != 0;
        dx = in.readByte() != 0;
        commission = in.readFloat();
        tkRate = in.readFloat();
        tkCommonRate = in.readFloat();
        eventRate = in.readFloat();
        campaignRate = in.readFloat();
        fromLocal = in.readByte() != 0;
        hashCode = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild Products from a Parcel; newArray only
     * allocates a typed array of the requested size.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only productId is compared, so two Products with the same id but different titles or
        // prices are equal, and list lookups match on id alone.
        if (o instanceof Product) {
            Product other = (Product) o;
            return other.productId == this.productId;
        }
        return false;
    }

    /**
     * Parcelled with the rest. Only Product(long) derives it from the id; otherwise it stays 0
     * unless assigned. hashCode() derives its value from productId itself, as equals compares it.
     */
    public int hashCode = 0;

    /**
     * Hashes the decimal string of productId, which keeps it consistent with equals. For example,
     * id 0 gives "0", hashing to 48, and id 12 gives "12", hashing to 49*31+50 = 1569.
     */
    @Override
    public int hashCode() {
        return String.valueOf(productId).hashCode();
    }

    public Product() {
        super();
    }

    /**
     * Sets the hashCode field with the same formula hashCode() uses, so for id 12 both give 1569.
     */
    public Product(long id){
        super();
        this.productId = id;
        hashCode = String.valueOf(id).hashCode();
    }


    //Extra fields
    public float commission;
    public float tkRate;
    public float tkCommonRate; // 佣金比例
    public boolean yx; // 是否预售

    public boolean fromLocal;// 是否本地数据

    public boolean dx;//是否定向计划

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, with each boolean as a byte of
     * 1 or 0. Any new field needs a write here and a read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(price);
        dest.writeString(productTitle);
        dest.writeInt(volume);
        dest.writeString(pic);
        dest.writeLong(productId);
        dest.writeInt(coupon);
        dest.writeString(couponUrl);
        dest.writeInt(topicId);
        dest.writeString(topicFrom);
        dest.writeInt(count);
        dest.writeString(desc);
        dest.writeString(discount);
        dest.writeFloat(couponPrice);
        dest.writeLong(sellerId);
        dest.writeByte((byte) (zone ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(kouling);
        dest.writeString(tkUrl);
        dest.writeInt(score);
        dest.writeString(shopName);
        dest.writeLong(endTime);
        dest.writeByte((byte) (goCommonPage ? 1 : 0));
        dest.writeByte((byte) (pinProduct ? 1 : 0));
        dest.writeByte((byte) (yx ? 1 : 0));
        dest.writeByte((byte) (dx ? 1 : 0));
        dest.writeFloat(commission);
        dest.writeFloat(tkRate);
        dest.writeFloat(tkCommonRate);
        dest.writeFloat(eventRate);
        dest.writeFloat(campaignRate);
        dest.writeByte((byte) (fromLocal ? 1 : 0));
        dest.writeInt(hashCode);
    }

}
