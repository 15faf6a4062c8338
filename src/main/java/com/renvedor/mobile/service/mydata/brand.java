/*
 * Holds a count and a list of items, each with an id, a name and a logo, and passes both levels
 * between components as Parcelables. writeToParcel puts the count first and the list second, and
 * the Parcel constructor reads them back in that order.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 首页 brands: the total count and the brands shown.
 */
public class brand implements Parcelable {
    int count;
    /**
     * count is stored apart from the list, so it need not equal the size of items.
     */
    ArrayList<items> items;

    protected brand(Parcel in) {
        count = in.readInt();
        // The field hides the class name items, so the list is read by class loader, not by CREATOR.
        items = in.readArrayList(brand.class.getClassLoader());
    }

    public static final Creator<brand> CREATOR = new Creator<brand>() {
        @Override
        public brand createFromParcel(Parcel in) {
            return new brand(in);
        }

        @Override
        public brand[] newArray(int size) {
            return new brand[size];
        }
    };

    public int getCount() {
        return count;
    }

    public ArrayList<items> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // Writes the list untyped, so each element goes with its class name, which is the form
        // readArrayList in the constructor expects; a null list is written as a marker and read
        // back as null.
        dest.writeList(items);
    }

    public static class items implements Parcelable {
        int id;
        String name;
        String logo;

        /**
         * Reads id, name and logo in the order writeToParcel writes them below.
         */
        protected items(Parcel in) {
            id = in.readInt();
            name = in.readString();
            logo = in.readString();
        }

        public static final Creator<items> CREATOR = new Creator<items>() {
            @Override
            public items createFromParcel(Parcel in) {
                return new items(in);
            }

            @Override
            public items[] newArray(int size) {
                return new items[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(logo);
        }
    }
}
