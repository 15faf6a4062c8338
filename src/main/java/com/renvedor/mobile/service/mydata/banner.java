/*
 * Holds a title, an image and a url as strings, and carries them between components as a
 * Parcelable.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页 banner: its image, and the page (url, title) a tap opens.
 */
public class banner implements Parcelable {
    String title;
    String img;
    String url;

    /**
     * This Parcel constructor is the only one, so CREATOR builds every instance; it reads title,
     * img and url in the order writeToParcel writes them, and swapping two lines on one side would
     * put the image into the url.
     */
    protected banner(Parcel in) {
        title = in.readString();
        img = in.readString();
        url = in.readString();
    }

    public static final Creator<banner> CREATOR = new Creator<banner>() {
        @Override
        public banner createFromParcel(Parcel in) {
            return new banner(in);
        }

        @Override
        public banner[] newArray(int size) {
            return new banner[size];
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(url);
    }
}
