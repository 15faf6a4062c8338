/*
 * Wraps one token string so it can travel through a Parcel as that single string.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class getToken implements Parcelable {

    private String token ;

    /**
     * The only constructor is protected and reads from a Parcel, so code outside this package gets
     * instances through CREATOR. A null token comes back as null.
     */
    protected getToken(Parcel in) {
        token = in.readString();
    }

    public static final Creator<getToken> CREATOR = new Creator<getToken>() {
        @Override
        public getToken createFromParcel(Parcel in) {
            return new getToken(in);
        }

        @Override
        public getToken[] newArray(int size) {
            return new getToken[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
