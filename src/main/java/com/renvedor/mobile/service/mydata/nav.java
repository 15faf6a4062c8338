/*
 * Holds a tile's image, name and url with a Type target, and passes it between components as a
 * Parcelable.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页 nav tile and where it leads.
 */
public class nav implements Parcelable {
    String img;
    String name;
    String url;
    Type type;

    protected nav(Parcel in) {
        img = in.readString();
        name = in.readString();
        url = in.readString();
        // type is read with Type's class loader so that the class name written by writeParcelable
        // can be resolved; a null type is written as a null name and read back as null.
        type = in.readParcelable(Type.class.getClassLoader());
    }

    public static final Creator<nav> CREATOR = new Creator<nav>() {
        @Override
        public nav createFromParcel(Parcel in) {
            return new nav(in);
        }

        @Override
        public nav[] newArray(int size) {
            return new nav[size];
        }
    };

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(name);
        dest.writeString(url);
        // Passes flags on, so the nested Type is written under the same conditions as this object.
        dest.writeParcelable(type, flags);
    }
}
