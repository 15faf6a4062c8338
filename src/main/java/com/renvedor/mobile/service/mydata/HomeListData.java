/*
 * Pairs a name with a HomeAllClass payload and parcels both, the name string first and then the
 * payload, which writeParcelable nests together with its class name.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * listData 首页数据结构
 */
public class HomeListData implements Parcelable {

    String name ; //详情分类类型

    HomeAllClass data ; //详情数据

    protected HomeListData(Parcel in) {
        name = in.readString();
        // Uses the HomeAllClass loader so that readParcelable can resolve the class name written
        // by writeParcelable. If data was null when written, it is read back as null.
        data = in.readParcelable(HomeAllClass.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeParcelable(data, i);
    }

    public static final Creator<HomeListData> CREATOR = new Creator<HomeListData>() {
        @Override
        public HomeListData createFromParcel(Parcel in) {
            return new HomeListData(in);
        }

        @Override
        public HomeListData[] newArray(int size) {
            return new HomeListData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HomeAllClass getData() {
        return data;
    }

    public void setData(HomeAllClass data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
