/*
 * Holds a home package's id, name and url with a Type target, and passes it between components as
 * a Parcelable.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页 package: id 1 to 3 picks the slot, url is the image.
 */
public class packages implements Parcelable {
    int id;
    String name;
    String url;
    Type type;

    /**
     * Reads id, name, url and type in the order writeToParcel writes them; type comes last and is
     * read with Type's class loader so that its written class name resolves.
     */
    protected packages(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        type = in.readParcelable(Type.class.getClassLoader());
    }

    public static final Creator<packages> CREATOR = new Creator<packages>() {
        @Override
        public packages createFromParcel(Parcel in) {
            return new packages(in);
        }

        @Override
        public packages[] newArray(int size) {
            return new packages[size];
        }
    };

    public int getId() {
        return id;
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
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        // Inside goods_details_info this top-level class is hidden by that file's nested packages.
        dest.writeParcelable(type, flags);
    }
}
