/*
 * Holds a collocation's title, image and url with two lists of IDNameImage tags, and passes it
 * between components as a Parcelable; the three strings travel first, then scope, then style.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 搭配: a collocation with its room (scope) and style tags.
 */
public class match implements Parcelable {
    String title;
    String img;
    String url;
    ArrayList<IDNameImage> scope;
    ArrayList<IDNameImage> style;

    /**
     * Subclasses such as match_by_goods_id declare no constructor, so their implicit one calls
     * this.
     */
    public match() {
    }

    protected match(Parcel in) {
        title = in.readString();
        img = in.readString();
        url = in.readString();
        // Typed lists carry no class names, so the reader has to use the same CREATOR as the
        // element type the writer used; a null list is written as a marker and comes back as null.
        scope = in.createTypedArrayList(IDNameImage.CREATOR);
        style = in.createTypedArrayList(IDNameImage.CREATOR);
    }

    public static final Creator<match> CREATOR = new Creator<match>() {
        @Override
        public match createFromParcel(Parcel in) {
            return new match(in);
        }

        @Override
        public match[] newArray(int size) {
            return new match[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<IDNameImage> getScope() {
        return scope;
    }

    public ArrayList<IDNameImage> getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeTypedList(scope);
        dest.writeTypedList(style);
    }
}
