/*
 * Describes a tap target with an integer kind, a single id and a list of ids, and passes it
 * between components as a Parcelable.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Where a tap leads: kind picks the page (RulerMapping), ids or id the item.
 */
public class Type implements Parcelable {
    int kind;
    int id;
    ArrayList<Integer> ids;

    /**
     * The only constructor reads from a Parcel, in the order kind, id, ids that writeToParcel
     * uses.
     */
    protected Type(Parcel in) {
        kind = in.readInt();
        id = in.readInt();
        // The list is created before readList fills it, so ids is never null on an unparceled
        // instance.
        ids = new ArrayList<>();
        in.readList(ids, Integer.class.getClassLoader());
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };

    public int getKind() {
        return kind;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(id);
        dest.writeList(ids);
    }
}
