/*
 * A category node that holds its own children, so it forms a tree that can be passed through an
 * Android Parcel. writeToParcel writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order. Children are written and read recursively through CREATOR.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A child category with its own children.
 */
public class CateChildData implements Parcelable {
    int id;
    int cateId;
    String name;
    String logo;
    ArrayList<CateChildData> child;

    /**
     * Must read in exactly the order writeToParcel writes: id, cateId, name, logo, child. Swapping
     * the two ints would silently exchange id and cateId.
     */
    protected CateChildData(Parcel in) {
        id = in.readInt();
        cateId = in.readInt();
        name = in.readString();
        logo = in.readString();
        // Rebuilds each child with this same CREATOR, so a grandchild list comes back nested to
        // the same depth. A null list written by writeTypedList comes back as null.
        child = in.createTypedArrayList(CateChildData.CREATOR);
    }

    public static final Creator<CateChildData> CREATOR = new Creator<CateChildData>() {
        @Override
        public CateChildData createFromParcel(Parcel in) {
            return new CateChildData(in);
        }

        @Override
        public CateChildData[] newArray(int size) {
            return new CateChildData[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<CateChildData> getChild() {
        return child;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds only ints, Strings and a list of the same type, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cateId);
        dest.writeString(name);
        dest.writeString(logo);
        // Writes the whole subtree recursively, so the Parcel size grows with the total number of
        // nodes.
        dest.writeTypedList(child);
    }
}
