/*
 * Holds a url and an image string and parcels them as two strings, url first, which is the order
 * the parcel constructor reads them back.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class item_open implements Parcelable {

       String url ;
    String img ; //跳转图片

    protected item_open(Parcel in) {
        // Both reads are strings, so swapping the order on one side alone would raise no error and
        // would quietly exchange url and img.
        url = in.readString();
        img = in.readString();
    }

    public static final Creator<item_open> CREATOR = new Creator<item_open>() {
        @Override
        public item_open createFromParcel(Parcel in) {
            return new item_open(in);
        }

        @Override
        public item_open[] newArray(int size) {
            return new item_open[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(url);
        parcel.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
