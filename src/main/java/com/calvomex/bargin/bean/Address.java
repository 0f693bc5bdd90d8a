/*
 * Address record that can be passed in Intents and Bundles as a Parcelable. Identity rests on tell
 * and detailAddress only. Two records with different id, name or uid still match in equals,
 * hashCode, HashSet or List.contains.
 */
package com.calvomex.bargin.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Address implements Parcelable{
    public String id;
    public String name;
    public String tell;
    public String detailAddress;
    public String uid;

    public Address() {}

    /**
     * Reads the five strings in exactly the order writeToParcel writes them, so adding a field
     * means changing both together.
     */
    public Address(Parcel in) {
        id = in.readString();
        name = in.readString();
        tell = in.readString();
        detailAddress = in.readString();
        uid = in.readString();
    }

    /**
     * Lets Parcel and Intent extras rebuild Address objects through the Parcel constructor.
     */
    public static Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(tell);
        parcel.writeString(detailAddress);
        parcel.writeString(uid);
    }

    @Override
    public int hashCode() {
        // Starts at 31, then adds the hashes of tell and detailAddress, the fields equals compares;
        // empty strings are skipped.
        int hash = 31;
        // Null and empty values both add nothing, so tell null and tell "" hash alike even though
        // TextUtils.equals treats them as different; equal objects still always share a hash.
        if (!TextUtils.isEmpty(tell))
            hash += tell.hashCode();
        if (!TextUtils.isEmpty(detailAddress))
            hash+=detailAddress.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only detailAddress and tell; two nulls compare equal.
        if(obj != null && obj instanceof Address) {
            Address other= (Address) obj;
            // TextUtils.equals treats null and an empty string as different, so a missing
            // detailAddress does not match an empty one.
            return TextUtils.equals(detailAddress, other.detailAddress) && TextUtils.equals(tell, other.tell);
        } else {
            return false;
        }
    }
}
