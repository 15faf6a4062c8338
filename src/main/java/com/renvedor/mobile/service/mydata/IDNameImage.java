/*
 * Holds an id, a name and an image string, and carries them between Android components as a
 * Parcelable; CREATOR rebuilds an instance from the same three values in the order writeToParcel
 * puts them in.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id, a name and an image: a style, phase, room or tag.
 */
public class IDNameImage implements Parcelable {
    int id;
    String name;
    String img;

    public IDNameImage() {
    }

    /**
     * Reads id, name and img in exactly the order writeToParcel writes them; a Parcel carries no
     * field names, so changing one order without the other shifts every later value into the wrong
     * field.
     */
    protected IDNameImage(Parcel in) {
        id = in.readInt();
        name = in.readString();
        img = in.readString();
    }

    public static final Creator<IDNameImage> CREATOR = new Creator<IDNameImage>() {
        @Override
        public IDNameImage createFromParcel(Parcel in) {
            return new IDNameImage(in);
        }

        @Override
        public IDNameImage[] newArray(int size) {
            return new IDNameImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(img);
    }
}
