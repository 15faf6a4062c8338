/*
 * Holds a single title string and carries it between components as a Parcelable.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页活动 title.
 */
public class activity implements Parcelable {
    String title;

    /**
     * This is the only constructor, so instances come from CREATOR; it has to read exactly what
     * writeToParcel writes, which is one string.
     */
    protected activity(Parcel in) {
        title = in.readString();
    }

    public static final Creator<activity> CREATOR = new Creator<activity>() {
        @Override
        public activity createFromParcel(Parcel in) {
            return new activity(in);
        }

        @Override
        public activity[] newArray(int size) {
            return new activity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }
}
